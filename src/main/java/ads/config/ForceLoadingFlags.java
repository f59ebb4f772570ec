/*
 * Declares two boolean flags whose getValue falls back to false when no stored value is found.
 */
package ads.config;

public abstract class ForceLoadingFlags
{
    public static final LevelRepository forceDynamiteLoading;
    public static final LevelRepository forceLocalLoading;

    static {
        forceDynamiteLoading = LevelRepository.ofBoolean("gad:force_dynamite_loading_enabled", false);
        forceLocalLoading = LevelRepository.ofBoolean("gad:force_local_loading_enabled", false);
    }
}
