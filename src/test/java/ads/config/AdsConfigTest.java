/*
 * Tests the ads.config layer under Robolectric. It covers ConfigFlag values that register in the
 * shared ClientRegistry and switch between default and override, LevelRepository preference flags
 * with type fallbacks, FlagHelper's disk-access wrapper and sampled error logging, gradient and
 * selector colour parsing, and binder dispatch of payloads to an offline-utils service. FlagStore
 * slots and the registry are static, so they outlive a single test. setUp therefore resets them
 * before each test, and several tests install a PrefsHolder over the "flags" preferences to route
 * reads through the store.
 */
package ads.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StrictMode;

import ads.remote.OfflineUtilsService;

import com.carbonpeople.dockit.R;

import core.ClientRegistry;
import core.Payload;

import event.Event;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParserException;

import wrapper.WrappedObject;

@RunWith(RobolectricTestRunner.class)
public class AdsConfigTest {
    /**
     * One process-wide instance whose lists keep growing from test to test, so tests count entries
     * before acting and compare against that count, not against absolute sizes.
     */
    private final ClientRegistry registry = ClientRegistry.instance;
    private Application context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("flags", 0);
        // Both static store slots start empty, so a flag read falls back to its default until a
        // test installs prefs or a loader.
        FlagStore.prefs.set(null);
        FlagStore.loader.set(null);
        // Off, so ConfigFlag reads return their first value until a test turns overrides on.
        registry.environment.useOverrides = false;
    }

    /**
     * Shader exposes no getter for its stop colours, so this reads the hidden mColorLongs array by
     * reflection and packs the long colour at the given index into an ARGB int.
     */
    private static int colorAt(Shader shader, int index) {
        return Color.toArgb(((long[]) getField(shader, "mColorLongs"))[index]);
    }

    @Test
    public void aFlagRegistersWhenBuiltAndReadsItsTypeWithTheDefaultOrTheOverride() {
        List<Object> registered = registry.flags.registered;
        int before = registered.size();
        // createInt takes its two values before the name and createLong takes the name first; in
        // each case the first value is read with overrides off and the second with them on, e.g. 3
        // and 9 here.
        ConfigFlag intFlag = ConfigFlag.createInt(3, 9, "int");
        ConfigFlag.createLong("long", 4L, 8L);
        assertEquals(before + 2, registered.size());
        // createLong's result is not kept, so the flag is fetched as the second entry appended
        // after the count taken above.
        ConfigFlag longFlag = (ConfigFlag) registered.get(before + 1);
        ConfigFlag boolFlag = ConfigFlag.createBoolean(2, "bool", true, false);
        ConfigFlag floatFlag = new ConfigFlag(1, "float", 1.5f, 2.5f, 3);
        ConfigFlag stringFlag = ConfigFlag.createString("string", "a", "b");
        assertEquals(3, intFlag.readFrom(prefs));
        assertEquals(4L, longFlag.readFrom(prefs));
        assertEquals(true, boolFlag.readFrom(prefs));
        assertEquals(1.5f, floatFlag.readFrom(prefs));
        assertEquals("a", stringFlag.readFrom(prefs));
        registry.environment.useOverrides = true;
        assertEquals(9, intFlag.readFrom(prefs));
        assertEquals(8L, longFlag.readFrom(prefs));
        assertEquals(false, boolFlag.readFrom(prefs));
        assertEquals(2.5f, floatFlag.readFrom(prefs));
        assertEquals("b", stringFlag.readFrom(prefs));
        // With overrides on, a value stored in prefs under the flag's name beats both built-in
        // values: the int reads 5 and the string reads "c".
        prefs.edit().putInt("int", 5).putString("string", "c").commit();
        assertEquals(5, intFlag.readFrom(prefs));
        assertEquals("c", stringFlag.readFrom(prefs));
    }

    @Test
    public void anExperimentIdFlagIsRegisteredTwice() {
        int flags = registry.flags.registered.size();
        int ids = registry.flags.experimentIds.size();
        // One call appends a single flag object to both lists, as the assertSame below checks,
        // under the experiment-id key and with a null default.
        ConfigFlag.registerExperimentId();
        assertEquals(flags + 1, registry.flags.registered.size());
        assertEquals(ids + 1, registry.flags.experimentIds.size());
        ConfigFlag flag = (ConfigFlag) registry.flags.experimentIds.get(ids);
        assertSame(flag, registry.flags.registered.get(flags));
        assertEquals("gads:sdk_core_constants:experiment_id", flag.name);
        assertNull(flag.defaultValue);
    }

    @Test
    public void preferenceFlagsReadTheirTypeOrFallBack() {
        LevelRepository bool = LevelRepository.ofBoolean("bool", true);
        LevelRepository number = new LevelRepository("long", 7L, 2);
        LevelRepository decimal = new LevelRepository("double", 0.5, 3);
        LevelRepository text = LevelRepository.ofStrings("string", "x");
        assertEquals(true, bool.getValue());
        // A loader slot holding an object of the wrong type makes getValue fail with
        // ClassCastException rather than return the default.
        FlagStore.loader.set(new Object());
        assertThrows(ClassCastException.class, bool::getValue);
        // With prefs installed but the keys still absent, the flags return their defaults 7L and
        // 0.5.
        FlagStore.prefs.set(new PrefsHolder(prefs));
        assertEquals(7L, number.getValue());
        assertEquals(0.5, decimal.getValue());
        // The double flag is stored as float 0.25f and reads back widened to 0.25.
        prefs.edit().putBoolean("bool", false).putLong("long", 9L).putFloat("double", 0.25f).putString("string", "y").commit();
        assertEquals(false, bool.getValue());
        assertEquals(9L, number.getValue());
        assertEquals(0.25, decimal.getValue());
        assertEquals("y", text.getValue());
        // Values stored under another type.
        prefs.edit().putString("bool", "TRUE").putInt("long", 3).putString("double", "1.5").commit();
        // The string "TRUE" converts to boolean true, the int 3 to long 3L and the string "1.5" to
        // the double 1.5.
        assertEquals(true, bool.getValue());
        assertEquals(3L, number.getValue());
        assertEquals(1.5, decimal.getValue());
        // A string that is not a number does not fall back to the default: getValue throws
        // NumberFormatException.
        prefs.edit().putString("double", "many").commit();
        assertThrows(NumberFormatException.class, decimal::getValue);
    }

    @Test
    public void forceLoadingFlagsAndNonEmptyStringsReadThroughTheStore() {
        // Without a store the flag reads false; after storing true under its key it reads true,
        // while the other force-loading flag stays false.
        assertEquals(false, ForceLoadingFlags.forceLocalLoading.getValue());
        FlagStore.prefs.set(new PrefsHolder(prefs));
        prefs.edit().putBoolean("gad:force_local_loading_enabled", true).commit();
        assertEquals(true, ForceLoadingFlags.forceLocalLoading.getValue());
        assertEquals(false, ForceLoadingFlags.forceDynamiteLoading.getValue());
        ArrayList<Object> list = new ArrayList<>();
        // addNonEmpty appends a string flag's value only when it is neither empty nor null, so of
        // "", null and "v" only "v" lands in the list.
        FlagHelper.addNonEmpty(list, LevelRepository.ofStrings("empty", ""));
        FlagHelper.addNonEmpty(list, LevelRepository.ofStrings("none", null));
        FlagHelper.addNonEmpty(list, LevelRepository.ofStrings("full", "v"));
        assertEquals(List.of("v"), list);
    }

    @Test
    public void diskAccessIsAllowedForTheTaskAndTheOldPolicyComesBack() {
        StrictMode.ThreadPolicy strict = new StrictMode.ThreadPolicy.Builder().detectDiskReads().penaltyLog().build();
        StrictMode.setThreadPolicy(strict);
        // The task runs under a thread policy other than the strict one, and its result is
        // returned. Afterwards the strict policy is back in place, also when the task throws, and
        // the exception passes through unchanged.
        Object inside = FlagHelper.runWithDiskAccess(() -> StrictMode.getThreadPolicy().toString());
        assertNotEquals(strict.toString(), inside);
        assertEquals(strict.toString(), StrictMode.getThreadPolicy().toString());
        assertThrows(IllegalStateException.class, () -> FlagHelper.runWithDiskAccess(() -> {
            throw new IllegalStateException();
        }));
        assertEquals(strict.toString(), StrictMode.getThreadPolicy().toString());
    }

    @Test
    public void errorsAreLoggedAtTheSamplingRate() {
        FlagStore.prefs.set(new PrefsHolder(prefs));
        // logError reads the crash sampling rate from the store: at 0 nothing is logged, at 1 the
        // message is logged under the CrashReporter tag, so only "kept" appears.
        prefs.edit().putFloat("gads:crash_sampling_rate", 0f).commit();
        FlagHelper.logError(new WrappedObject(context), new IllegalStateException(), "skipped");
        prefs.edit().putFloat("gads:crash_sampling_rate", 1f).commit();
        FlagHelper.logError(new WrappedObject(context), new IllegalStateException(), "kept");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CrashReporter");
        assertEquals(1, logs.size());
        assertEquals("kept", logs.get(0).msg);
    }

    @Test
    public void gradientsParseFromAttributesAndFromItems() throws Exception {
        Resources res = context.getResources();
        // Parsing with no theme gives a LinearGradient with X1 100, REPEAT tiling, stops 0 and 1,
        // no fallback and no stateful colour.
        LevelRepository linear = LevelRepository.parseColor(res, R.color.gradient_linear, null);
        assertTrue(linear.value instanceof LinearGradient);
        assertNull(linear.fallback);
        assertFalse(linear.isStatefulColor());
        assertEquals(100f, (float) getField(linear.value, "mX1"), 0f);
        assertEquals(Shader.TileMode.REPEAT, getField(linear.value, "mTileMode"));
        assertArrayEquals(new float[] {0f, 1f}, getField(linear.value, "mPositions"), 0f);
        assertEquals(0xff0000ff, colorAt((Shader) linear.value, 1));
        // Parsing with the app theme gives a RadialGradient with radius 50, centre y 20, MIRROR
        // tiling and three stops 0, 0.5 and 1.
        Shader radial = (Shader) LevelRepository.parseColor(res, R.color.gradient_radial, context.getTheme()).value;
        assertTrue(radial instanceof RadialGradient);
        assertEquals(50f, (float) getField(radial, "mRadius"), 0f);
        assertEquals(20f, (float) getField(radial, "mY"), 0f);
        assertEquals(Shader.TileMode.MIRROR, getField(radial, "mTileMode"));
        assertArrayEquals(new float[] {0f, 0.5f, 1f}, getField(radial, "mPositions"), 0f);
        assertEquals(0xff00ff00, colorAt(radial, 1));
        // The sweep gradient has centre x 5, stops 0, 0.25 and 1, and its third colour is checked.
        Shader sweep = (Shader) LevelRepository.parseColor(res, R.color.gradient_sweep, null).value;
        assertTrue(sweep instanceof SweepGradient);
        assertEquals(5f, (float) getField(sweep, "mCx"), 0f);
        assertArrayEquals(new float[] {0f, 0.25f, 1f}, getField(sweep, "mPositions"), 0f);
        assertEquals(0xff0000ff, colorAt(sweep, 2));
    }

    @Test
    public void aSelectorParsesToAStatefulColorList() throws Exception {
        // A selector yields no shader: value is null, fallback holds the ColorStateList, and type
        // carries 0xff00ff00, the colour the empty state also resolves to; the pressed state gives
        // 0xffff0000.
        LevelRepository selector = LevelRepository.parseColor(context.getResources(), R.color.color_selector, null);
        assertNull(selector.value);
        assertTrue(selector.isStatefulColor());
        assertEquals(0xff00ff00, selector.type);
        ColorStateList list = (ColorStateList) selector.fallback;
        assertEquals(0xffff0000, list.getColorForState(new int[] {android.R.attr.state_pressed}, 0));
        assertEquals(0xff00ff00, list.getColorForState(new int[0], 0));
    }

    @Test
    public void malformedColorsAreRefused() {
        // A radial gradient with no radius, a gradient item with no offset and an unknown root
        // element each make parseColor throw XmlPullParserException.
        for (int id : new int[] {R.color.gradient_radial_no_radius, R.color.gradient_item_no_offset, R.color.color_unknown}) {
            assertThrows(XmlPullParserException.class, () -> LevelRepository.parseColor(context.getResources(), id, null));
        }
    }

    @Test
    public void theClientCreatesOfflineUtilsWhichTheDispatchersDeliverPayloadsTo() {
        // The client over an in-process service creates an OfflineUtilsProxy, whose binder is the
        // service-side Utils object.
        OfflineUtilsClient client = new OfflineUtilsClient(new OfflineUtilsService(), OfflineUtilsService.DESCRIPTOR, 0);
        OfflineUtils utils = client.createOfflineUtils(new WrappedObject(context), null);
        assertTrue(utils instanceof OfflineUtilsProxy);
        // Each dispatcher wraps that binder in its listener proxy and delivers the event's
        // payload. Utils records payloads in arrival order, and an event with a null payload
        // records null.
        new PrimaryEventDispatcher(new PrimaryListenerProxy(utils.asBinder()), 0).dispatch(new Event(new Payload("first")));
        new SecondaryEventDispatcher(new SecondaryListenerProxy(utils.asBinder()), 1).dispatch(new Event(new Payload("second")));
        new PrimaryEventDispatcher(new PrimaryListenerProxy(utils.asBinder()), 1).dispatch(new Event(null));
        List<Payload> payloads = ((OfflineUtilsService.Utils) utils.asBinder()).payloads;
        assertEquals("first", payloads.get(0).value);
        assertEquals("second", payloads.get(1).value);
        assertNull(payloads.get(2));
    }

    @Test
    public void aFailedDispatchIsLoggedNotThrown() {
        // Every transaction on this binder fails with RemoteException.
        Binder gone = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new RemoteException("gone");
            }
        };
        new PrimaryEventDispatcher(new PrimaryListenerProxy(gone), 0).dispatch(new Event(new Payload("lost")));
        new SecondaryEventDispatcher(new SecondaryListenerProxy(gone), 0).dispatch(new Event(new Payload("lost")));
        // Each dispatcher catches the failure and logs it under the Ads tag instead of throwing,
        // so two entries appear.
        assertEquals(2, ShadowLog.getLogsForTag("Ads").size());
    }
}
