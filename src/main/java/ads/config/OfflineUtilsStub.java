/*
 * Abstract binder stub for the offline utilities interface, with a state constant of zero.
 */
package ads.config;

public abstract class OfflineUtilsStub extends BinderStub implements OfflineUtils
{
    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }

    protected OfflineUtilsStub() {
        super(null);
    }
}
