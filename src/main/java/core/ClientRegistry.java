package core;

import java.util.ArrayList;

/**
 * The flags that were built, the experiment id flags, and whether overrides are in force.
 */
public final class ClientRegistry {
    /**
     * One registry is shared by the whole process. Its lists are plain ArrayLists, with no
     * locking.
     */
    public static final ClientRegistry instance = new ClientRegistry();

    public final Flags flags = new Flags();
    public final Environment environment = new Environment();

    public static final class Flags {
        public final ArrayList<Object> registered = new ArrayList<>();
        public final ArrayList<Object> experimentIds = new ArrayList<>();
    }

    public static final class Environment {
        /**
         * Starts false.
         */
        public boolean useOverrides;
    }
}
