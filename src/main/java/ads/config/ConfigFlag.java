/*
 * Defines typed configuration flags that add themselves to a shared registry when built and read
 * their value from SharedPreferences. The default passed to that lookup is either the default or
 * the override value, chosen by a registry-wide environment switch. The factory methods fix the
 * type code that readFrom switches on: 0 boolean, 1 int, 2 long and 4 string, while code 3 is read
 * as a float.
 */
package ads.config;

import android.content.SharedPreferences;

import core.ClientRegistry;

public final class ConfigFlag
{
    /**
     * Chooses the SharedPreferences getter in readFrom. The stored default and override must be
     * boxed in the matching wrapper type, or the cast there throws ClassCastException.
     */
    public final int valueType;
    public final String name;
    public final Object defaultValue;
    public final Object overrideValue;
    public final int id;

    public ConfigFlag(final int id,
    final String name,
    final Object defaultValue,
    final Object overrideValue,
    final int valueType)
    {
        this.valueType = valueType;
        this.id = id;
        this.name = name;
        this.defaultValue = defaultValue;
        this.overrideValue = overrideValue;
        // Every construction appends to the registry list, so building the same flag twice
        // registers it twice.
        ClientRegistry.instance.flags.registered.add(this);
    }

    public static ConfigFlag createInt(final int defaultValue,
    final int value,
    final String name)
    {
        return new ConfigFlag(1, name, defaultValue, value, 1);
    }

    public static void createLong(final String name,
    final long defaultValue,
    final long value)
    {
        new ConfigFlag(1, name, defaultValue, value, 2);
    }

    public static ConfigFlag createBoolean(final int id,
    final String name,
    final Boolean defaultValue,
    final Boolean value)
    {
        return new ConfigFlag(id, name, defaultValue, value, 0);
    }

    public static ConfigFlag createString(final String name, final String defaultValue, final String value)
    {
        return new ConfigFlag(1, name, defaultValue, value, 4);
    }

    public static void registerExperimentId() {
        final ConfigFlag sp = createString("gads:sdk_core_constants:experiment_id", null, null);
        ClientRegistry.instance.flags.experimentIds.add(sp);
    }

    /**
     * Looks up name in the given preferences and passes currentValue as the default. Any type code
     * outside 0 to 3 is read as a string. A null fallback in the boolean, int, long or float cases
     * throws NullPointerException when it is unboxed.
     */
    public final Object readFrom(final SharedPreferences sp) {
        switch (this.valueType) {
            case 0: {
                final boolean booleanValue = (Boolean) this.currentValue();
                return sp.getBoolean(this.name, booleanValue);
            }
            case 1: {
                final int intValue = (Integer) this.currentValue();
                return sp.getInt(this.name, intValue);
            }
            case 2: {
                final long longValue = (Long) this.currentValue();
                return sp.getLong(this.name, longValue);
            }
            case 3: {
                final float floatValue = (Float) this.currentValue();
                return sp.getFloat(this.name, floatValue);
            }
            default: {
                final String stringValue = (String) this.currentValue();
                return sp.getString(this.name, stringValue);
            }
        }
    }

    /**
     * Returns overrideValue when the registry environment has useOverrides set, and defaultValue
     * otherwise. The switch is read on every call, so changing it affects all later reads.
     */
    public final Object currentValue() {
        final ClientRegistry registry = ClientRegistry.instance;
        if (registry.environment.useOverrides) {
            return this.overrideValue;
        }
        return this.defaultValue;
    }
}
