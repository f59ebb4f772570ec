/*
 * Abstract binder stub for the creator interface, passing null to its base and exposing a state
 * constant of zero.
 */
package ads.config;

public abstract class OfflineUtilsBinderStub extends BinderStub implements OfflineUtilsCreator
{
    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }

    protected OfflineUtilsBinderStub() {
        super(null);
    }
}
