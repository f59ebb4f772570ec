package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static bitmap and colour helpers, and the drag geometry that a side sheet's edge works out.
 */
public abstract class BitmapLoader {

    /** Decodes a drawable the way the sprites do, at its own size. */
    public static Bitmap loadBitmap(Context context, int resId) {
        InputStream in = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        try {
            in.close();
        } catch (IOException e) {
            // Nothing is left to read, so a failed close loses nothing.
        }
        return bitmap;
    }

    /** A darker shade: each colour channel loses the given share, alpha stays. */
    public static int shadeColor(int color, float factor) {
        float keep = 1.0f - factor;
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }

    public abstract int getMaxOffset();

    public abstract float computeSlideOffset(int offset);

    public abstract int getMinOffset();

    public abstract int getExpandedOffset();

    public abstract int getHiddenOffset();

    public abstract int getOuterOffset(View child);

    public abstract boolean shouldSettleHidden(View child);

    public abstract boolean shouldHide(View child, float xVelocity);

    public abstract int getParentEdge(CoordinatorLayout parent);

    public abstract int getDirection();

    public abstract int getMarginEdge(ViewGroup.MarginLayoutParams margin);

    public abstract boolean isMovingOutward(float velocityX);

    public abstract boolean shouldDismissOnFling(float velocityX, float velocityY);

    public abstract void applyMargin(ViewGroup.MarginLayoutParams marginLayoutParams, int leftOffset, int bottomMargin);
}
