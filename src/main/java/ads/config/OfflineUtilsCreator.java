package ads.config;

import android.os.IInterface;

/**
 * Shared type for the offline utils creator's client and stub.
 */
public interface OfflineUtilsCreator extends IInterface {
}
