/*
 * Marker binder interface that declares no methods of its own.
 */
package ads.config;

import android.os.IInterface;

public interface OfflineUtils extends IInterface
{
}
