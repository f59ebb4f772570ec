/*
 * Ties a game screen to the Android view lifecycle: the first size change runs layoutGame,
 * attaching starts a frame runnable that reposts itself on the main-thread handler, and detaching
 * stops it. Each frame's invalidate leads onDraw to renderFrame, and events and state changes go
 * to the owning GameActivity.
 */
package app.game;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.image.FrameListener;

import java.util.ArrayList;

/**
 * A screen of the game. Its loop runs on the main thread: each frame runs what was posted for it,
 * then updateGame, then draws with renderFrame.
 */
public abstract class GameView extends View implements FrameListener {
    public final GameActivity activity;
    public final TouchManager touchManager;
    public int width;
    public int height;
    public boolean ready;
    public int state;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The list is not synchronized and runFrame drains it on the main thread, so postOnNextFrame
     * belongs on that thread too.
     */
    public final ArrayList<Runnable> nextFrameActions = new ArrayList<>();
    public int desiredFps = 30;
    /**
     * This is zero by default, so a late frame runs a single update and skips the rest.
     */
    public int maximumDroppedFrames;
    public boolean processTouchEvents;
    public boolean running;
    public long nextFrameTime;

    public final Runnable frame = new Runnable() {
        @Override
        public void run() {
            runFrame();
        }
    };

    public GameView(GameActivity activity) {
        super(activity);
        this.activity = activity;
        this.touchManager = new TouchManager(this);
    }

    /** Runs once, when the view first has its size; ready is set after it. */
    public abstract void layoutGame();

    public abstract void updateGame();

    public abstract void renderFrame(Canvas canvas);

    public final void setDesiredFps(int fps) {
        desiredFps = fps;
    }

    public final int getDesiredFps() {
        return desiredFps;
    }

    public final void setMaximumDroppedFrames(int frames) {
        maximumDroppedFrames = frames;
    }

    public final void setProcessTouchEvents(boolean process) {
        processTouchEvents = process;
    }

    public final void postOnNextFrame(Runnable action) {
        nextFrameActions.add(action);
    }

    public final void notifyListener(int event) {
        activity.handleEvent(event, 0);
    }

    public final void changeState(int newState) {
        state = newState;
        activity.handleEvent(2, newState);
    }

    /**
     * Centres of as many size-wide slots as fit in total with equal gaps before, between and after
     * them; 1080 and 270 give three slots centred near 202, 540 and 877.
     */
    public static int[] computeSegments(int total, int size) {
        // Subtracting one keeps the gaps above zero on an exact fit: 1080/270 would be four slots,
        // but 1079/270 is only three. size must be positive.
        int count = (total - 1) / size;
        float gap = (total - count * size) / (count + 1.0f);
        int[] centres = new int[count];
        for (int i = 0; i < count; i++) {
            centres[i] = (int) (gap * (i + 1) + size * i + size / 2.0f);
        }
        return centres;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Later size changes only update width and height, and the layout is not rebuilt.
        if (!ready) {
            layoutGame();
            ready = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        // Starting from now keeps time spent detached from counting as missed frames.
        nextFrameTime = SystemClock.uptimeMillis();
        handler.post(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        handler.removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    public final void runFrame() {
        // desiredFps must be 1 to 1000 so the period is at least 1 ms; 22 fps gives 45 ms.
        long period = 1000 / desiredFps;
        // A late frame catches up on the updates it missed, at most maximumDroppedFrames of them.
        long missed = Math.max(0, (SystemClock.uptimeMillis() - nextFrameTime) / period);
        // Being 100 ms late at 45 ms gives missed 2 and moves nextFrameTime 135 ms on, 35 ms past
        // now.
        nextFrameTime += (missed + 1) * period;
        if (ready) {
            // Actions are copied and the list cleared first, so ones posted while they run wait
            // for the next frame.
            ArrayList<Runnable> actions = new ArrayList<>(nextFrameActions);
            nextFrameActions.clear();
            for (Runnable action : actions) {
                action.run();
            }
            // An action that detached the view ends the loop here, without reposting.
            if (!running) {
                return;
            }
            for (long i = 0; i <= Math.min(missed, maximumDroppedFrames); i++) {
                updateGame();
            }
            invalidate();
        }
        handler.postAtTime(frame, nextFrameTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ready) {
            renderFrame(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets an unhandled touch pass on to other views; moves are accepted but
        // ignored.
        if (!processTouchEvents || !ready) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchManager.press(event.getX(), event.getY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            touchManager.release(event.getX(), event.getY());
        }
        return true;
    }
}
