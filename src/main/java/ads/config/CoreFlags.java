package ads.config;

/**
 * Each flag pairs its key with a default and a value type.
 */
public final class CoreFlags {
    /** Type 3 makes getValue read a double, 0.01 when no value is stored. */
    public static final LevelRepository crashSamplingRate =
            new LevelRepository("gads:crash_sampling_rate", Double.valueOf(0.01), 3);
}
