/*
 * Checks BitmapAnimator frame cycling with three rank drawables and grayscale enabled. nextFrame
 * steps from frame 0 to 1. setMode(2) jumps to frame 3, and three more steps return to 3, so that
 * mode cycles over frames 3 to 5.
 */
package app.image;

import static org.junit.Assert.assertEquals;

import app.game.BaseActivity;

import com.carbonpeople.dockit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapAnimatorTest {
    @Test
    public void framesWithNoSecondRangeCycleAndTheirGrayscaleCopiesFollowThem() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        BitmapAnimator sprite = new BitmapAnimator(10, 10, 320, 470, 22);
        sprite.grayscaleEnabled = true;
        sprite.buildFrames(activity, new int[] {R.drawable.rank_1, R.drawable.rank_2, R.drawable.rank_3}, null);
        sprite.nextFrame();
        assertEquals(1, sprite.frameIndex);
        // The grayscale copies are frames 3 to 5, loaded after the three normal ones.
        sprite.setMode(2);
        assertEquals(3, sprite.frameIndex);
        for (int i = 0; i < 3; i++) {
            sprite.nextFrame();
        }
        assertEquals(3, sprite.frameIndex);
    }
}
