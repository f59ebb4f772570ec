package ads.config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Where preference flags are read from: the prefs holder, once the app or a test sets it.
 */
public final class FlagStore {
    /**
     * Holds null until something sets it, so readers must handle null.
     */
    public static final AtomicReference<PrefsHolder> prefs = new AtomicReference<>();
    public static final AtomicReference<Object> loader = new AtomicReference<>();
}
