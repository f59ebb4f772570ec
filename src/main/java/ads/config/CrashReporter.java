package ads.config;

import android.content.Context;
import android.util.Log;

import java.util.Random;

/**
 * Logs a sampled share of the crashes it is given.
 */
public final class CrashReporter {
    private static CrashReporter instance;

    public final Random random = new Random();

    /**
     * context is not used. One reporter, created on first request, is shared by every caller.
     */
    public static synchronized CrashReporter getInstance(Context context) {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    /** Logs the crash when a random draw falls under the sampling rate. */
    public void report(Throwable t, String tag, float samplingRate) {
        // nextFloat is in [0, 1), so a rate of 0 logs nothing and a rate of 1 logs every crash.
        if (random.nextFloat() < samplingRate) {
            Log.e("CrashReporter", tag, t);
        }
    }
}
