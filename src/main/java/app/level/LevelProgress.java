/*
 * Keeps one level's score, ranking, win flag and try count, and reads or writes them in the
 * default shared preferences under keys built from the level id. The score is stored XOR-ciphered
 * as a string, while the other values are stored plainly, with ints widened to longs. load fills
 * the fields from stored values, and save writes all four and applies them asynchronously.
 */
package app.level;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import app.game.BaseActivity;

public final class LevelProgress {
    public final String levelId;
    public int score;
    public int ranking;
    public boolean won;
    public int tries;

    public LevelProgress(String levelId) {
        this.levelId = levelId;
        this.score = 0;
        this.ranking = 0;
        this.won = false;
        this.tries = 0;
    }

    // XOR with a repeating key; applying it twice gives back the input.
    public static String xorCipher(String input) {
        StringBuilder result = new StringBuilder(input);
        String key = "Encrypt";
        int keyLength = key.length();

        // j walks through the key and wraps around, so with the seven-character key, input index 7
        // reuses key index 0.
        for (int i = 0, len = input.length(), j = 0; i < len; ++i, ++j) {
            if (j >= keyLength) {
                j = 0;
            }
            result.setCharAt(i, (char) (input.charAt(i) ^ key.charAt(j)));
        }
        return result.toString();
    }

    public final void load(BaseActivity activity) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        // Must match the prefix in save, or saved progress is not found.
        String k = "LEVELV2_" + levelId + "_";

        String encryptedScore = settings.getString(k + "SCOREENC", "");
        // An empty value means no saved score, so score keeps its current value, while text that
        // fails to parse sets it to 0.
        if (!encryptedScore.isEmpty()) {
            String decryptedScore = xorCipher(encryptedScore);
            int parsedScore = 0;
            try {
                parsedScore = Integer.parseInt(decryptedScore);
            } catch (NumberFormatException ignored) {
            }
            score = parsedScore;
        }

        long r = settings.getLong(k + "RANKING", 0);
        // save writes these as longs from ints, so the cast gives back the stored int.
        ranking = (int) r;
        won = settings.getBoolean(k + "WON", false);
        long t = settings.getLong(k + "TRIES", 0);
        this.tries = (int) t;
    }

    public final void save(BaseActivity activity) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        String k = "LEVELV2_" + levelId + "_";

        String scid = Integer.toString(score);
        String encryptedScore = xorCipher(scid);
        edit.putString(k + "SCOREENC", encryptedScore);
        edit.putLong(k + "RANKING", ranking);
        edit.putBoolean(k + "WON", won);
        edit.putLong(k + "TRIES", this.tries);
        edit.apply();
    }
}
