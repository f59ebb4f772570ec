/*
 * Loads raw sound resources into a four-stream SoundPool and plays them by resource id, which is
 * mapped to the pool's own id.
 */
package app.game;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short sounds from raw resources, played by their resource id.
 */
public final class SoundManager {
    public final Context context;
    public final SoundPool pool = new SoundPool.Builder().setMaxStreams(4).build();
    public final SparseIntArray soundIds = new SparseIntArray();

    public SoundManager(Context context) {
        this.context = context;
    }

    public void addSound(int resId, int priority) {
        soundIds.put(resId, pool.load(context, resId, priority));
    }

    public void playSound(int resId) {
        // A resource that was never added maps to 0, which plays nothing; playback is at full
        // volume, once, at normal rate.
        pool.play(soundIds.get(resId), 1.0f, 1.0f, 1, 0, 1.0f);
    }
}
