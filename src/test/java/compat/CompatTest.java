/*
 * Checks under Robolectric the helpers that register receivers, start foreground services and test
 * for Android S. Receiver cases go through deliver, which returns how many times one broadcast
 * reached a freshly registered receiver. Cases that fake an older platform overwrite
 * Build.VERSION.SDK_INT and restore the saved value in a finally block. tearDown clears the
 * validation property, so neither change leaks into later tests in the same JVM.
 */
package compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.compat.BuildCompat;
import app.compat.CompatRegistry;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompatTest {
    /**
     * The manifest must request this permission, and a refused registration is expected to name it
     * in its message.
     */
    private static final String OWN_PERMISSION = "com.carbonpeople.dockit.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Counts onReceive calls, so 0 from deliver means the broadcast never arrived.
     */
    private static final class Counter extends BroadcastReceiver {
        int received;

        @Override
        public void onReceive(Context context, Intent intent) {
            received++;
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    private int deliver(String action, String permission, int flags) {
        // As a device from API 34 does, Robolectric then refuses a receiver with no export flag.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        Counter receiver = new Counter();
        ReceiverCompat.registerReceiverCompat(context, receiver, new IntentFilter(action), permission, null, flags);
        context.sendBroadcast(new Intent(action));
        // Delivery is queued on the main looper, so without idling here received would still be 0.
        shadowOf(Looper.getMainLooper()).idle();
        return receiver.received;
    }

    @Test
    public void plainReceiversGetTheirBroadcasts() {
        // Both shapes deliver once: exported with no permission, and not exported with the app's
        // own permission passed explicitly.
        assertEquals(1, deliver("plain.flags", null, Context.RECEIVER_EXPORTED));
        assertEquals(1, deliver("plain.permission", OWN_PERMISSION, Context.RECEIVER_NOT_EXPORTED));
    }

    @Test
    public void aNotExportedReceiverNeedsTheAppsOwnPermission() throws Exception {
        // Read from the package manager, so the check covers what the manifest declares rather
        // than what the test grants.
        String[] requested = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(requested).contains(OWN_PERMISSION));
        // Robolectric holds back what the manifest asks for; a device grants the app's own permission at install.
        shadowOf(context).grantPermissions(OWN_PERMISSION);
        // With no permission given, a not-exported registration still delivers once the app's own
        // permission is granted, so the helper is expected to fall back on that permission.
        assertEquals(1, deliver("private", null, Context.RECEIVER_NOT_EXPORTED));
        shadowOf(context).denyPermissions(OWN_PERMISSION);
        // Once the permission is denied, the same call must fail rather than register silently.
        RuntimeException refused = assertThrows(RuntimeException.class, () -> deliver("refused", null, Context.RECEIVER_NOT_EXPORTED));
        assertTrue(refused.getMessage().contains(OWN_PERMISSION));
    }

    @Test
    public void aForegroundServiceIsStartedAndBelowApi26OnlyCallsWithoutFlagsAreUsed() {
        Intent service = new Intent().setClassName(context, "com.carbonpeople.dockit.Service");
        ReceiverCompat.startForegroundServiceCompat(context, service);
        assertEquals(service, shadowOf(context).getNextStartedService());
        // Before API 26 the context has neither of these.
        Context old = new ContextWrapper(context) {
            @Override
            public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler scheduler, int flags) {
                throw new NoSuchMethodError();
            }

            @Override
            public ComponentName startForegroundService(Intent service) {
                throw new NoSuchMethodError();
            }
        };
        int sdk = Build.VERSION.SDK_INT;
        try {
            // At level 25 the helper must call neither override, since each throws
            // NoSuchMethodError; the service must still start by some other call.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
            ReceiverCompat.registerReceiverCompat(old, new Counter(), new IntentFilter("old"), null, null, Context.RECEIVER_EXPORTED);
            ReceiverCompat.startForegroundServiceCompat(old, service);
            assertEquals(service, shadowOf(context).getNextStartedService());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void androidSIsReachedFromApi31OrAnApi30PreviewOfSOrLater() {
        assertTrue(BuildCompat.isAtLeastAndroidS());
        // Pins the registry's level list exactly, in this order.
        assertEquals(List.of(30, 31, 33, 1000000), CompatRegistry.instance.versions);
        int sdk = Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
            // At level 30 the codename decides: "REL" and "R" stay below S, while "T" counts as a
            // preview of S or later. At level 29 even "T" gives false.
            ShadowBuild.setVersionCodename("REL");
            assertFalse(BuildCompat.isAtLeastAndroidS());
            ShadowBuild.setVersionCodename("R");
            assertFalse(BuildCompat.isAtLeastAndroidS());
            ShadowBuild.setVersionCodename("T");
            assertTrue(BuildCompat.isAtLeastAndroidS());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
            assertFalse(BuildCompat.isAtLeastAndroidS());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
