package ads.config;

import android.os.IInterface;

/**
 * A helper that the client hands to the remote side.
 */
public interface RemoteHelper extends IInterface {
}
