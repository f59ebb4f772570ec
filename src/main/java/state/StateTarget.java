package state;

/**
 * Something that takes a state when a posted runnable reaches it.
 */
public interface StateTarget {
    /**
     * Receives the state value carried by the runnable once it runs.
     */
    void applyState(int state);
}
