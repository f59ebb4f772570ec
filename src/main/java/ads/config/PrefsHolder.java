/*
 * Wraps the SharedPreferences that LevelRepository.getValue reads flags from.
 */
package ads.config;

import android.content.SharedPreferences;

public final class PrefsHolder {
    public final SharedPreferences prefs;

    public PrefsHolder(final SharedPreferences prefs) {
        this.prefs = prefs;
    }
}
