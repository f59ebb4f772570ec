package app.compat;

import java.util.ArrayList;

/**
 * The versions that compat classes register as available.
 */
public final class CompatRegistry {
    public static final CompatRegistry instance = new CompatRegistry();

    public final ArrayList<Integer> versions = new ArrayList<>();

    public void register(int version) {
        versions.add(version);
    }
}
