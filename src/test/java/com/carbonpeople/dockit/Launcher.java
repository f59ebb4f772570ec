/*
 * Runs the app in Robolectric as a driver rather than a check. It sets up StartupActivity, shows
 * three seconds of frames and saves a picture, then taps each point from the taps system property,
 * showing a second after each tap. When a tap starts another activity, that activity is built from
 * the intent and later taps go to it. show advances the looper in 45 ms steps and redraws the
 * window into a bitmap after each step. It then writes the PNG and prints the activity, its game
 * view class and whether a dialog is open.
 */
package com.carbonpeople.dockit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.game.GameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric on a phone-sized screen, runs its frames, saves a picture of the
 * screen under target/screens, and taps the points given as -Dtaps="x,y;x,y", a picture after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    private Activity activity;

    @Test
    public void start() throws Exception {
        activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show("start", 3000);
        // With no property, split gives one empty entry, which the blank check skips.
        String[] taps = System.getProperty("taps", "").split(";");
        for (int i = 0; i < taps.length; i++) {
            if (taps[i].isBlank()) {
                continue;
            }
            String[] point = taps[i].split(",");
            touch(MotionEvent.ACTION_DOWN, Float.parseFloat(point[0].trim()), Float.parseFloat(point[1].trim()));
            touch(MotionEvent.ACTION_UP, Float.parseFloat(point[0].trim()), Float.parseFloat(point[1].trim()));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // Robolectric records a started activity without launching it, so it is built and
                // set up here from the recorded intent.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            show("tap" + (i + 1), 1000);
        }
    }

    private void touch(int action, float x, float y) {
        // Down and up each use the current uptime as both their down and event times, and each
        // event is recycled once dispatched.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Runs the frames for that long, drawing the screen after each as a display would. */
    private void show(String name, long millis) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the window's size before the loop and keeps that size while frames run.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Steps run while t < millis, so 3000 ms gives 67 steps, 3015 ms in all, and 1000 ms gives
        // 23 steps, 1035 ms.
        for (long t = 0; t < millis; t += 45) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(45));
            screen = activity.getWindow().getDecorView();
            screen.draw(new Canvas(picture));
        }
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens when it does not yet exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String view = activity instanceof GameActivity ? " / " + ((GameActivity) activity).gameView.getClass().getSimpleName() : "";
        String dialog = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ", a dialog open" : "";
        System.out.println("screen " + name + ": " + activity.getClass().getSimpleName() + view + dialog + ", picture " + file);
    }
}
