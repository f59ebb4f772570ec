package ads.config;

/**
 * A task that may read and write disk.
 */
public interface DiskCall {
    /**
     * Runs the task. Callers cast the returned Object to what they expect.
     */
    Object call();
}
