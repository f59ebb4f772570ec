/*
 * Holds two long-typed counter flags and three small helpers. One helper runs a task with
 * StrictMode disk reads and writes allowed. Another reports a throwable through a crash reporter
 * at a sampling rate taken from a config flag. The third appends a flag's string value to a list
 * when it is non-empty.
 */
package ads.config;

import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;

import java.util.ArrayList;

import wrapper.ObjectWrapper;
import wrapper.WrappedObject;

public abstract class FlagHelper
{
    public static final LevelRepository crashCountFlag;
    public static final LevelRepository initCountFlag;

    static {
        // Type code 2 makes getValue read a long under this name, with -1 when the key is absent.
        crashCountFlag = new LevelRepository("gads:crash_without_write_reset:count", Long.valueOf(-1L), 2);
        initCountFlag = new LevelRepository("gads:init_without_write_reset:count", Long.valueOf(-1L), 2);
    }

    public static Object runWithDiskAccess(final DiskCall task) {
        final StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        try {
            // Builds on the current policy, so only the disk checks are relaxed. The finally block
            // restores the caller's policy even if the task throws.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitDiskReads().permitDiskWrites().build());
            return task.call();
        }
        finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }
    }

    public static void logError(final ObjectWrapper wrapper, final Throwable t, final String s) {
        final CrashReporter reporter = CrashReporter.getInstance((Context) WrappedObject.unwrap(wrapper));
        // The sampling-rate flag must hold a Double, because the cast assumes it.
        reporter.report(t, s, ((Double) CoreFlags.crashSamplingRate.getValue()).floatValue());
    }

    public static void addNonEmpty(final ArrayList list, final LevelRepository levelRepository) {
        final String s = (String)levelRepository.getValue();
        // Null and empty strings are both skipped.
        if (!TextUtils.isEmpty(s)) {
            list.add(s);
        }
    }
}
