package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static bitmap and colour helpers.
 */
public final class BitmapLoader {

    /** Decodes a drawable the way the sprites do, at its own size. */
    public static Bitmap loadBitmap(Context context, int resId) {
        // Raw resources are not density-scaled, so the bitmap keeps its pixel size.
        InputStream in = context.getResources().openRawResource(resId);
        // This is null when the data cannot be decoded.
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
        // factor must lie between 0 and 1. With 0.25, a channel of 128 becomes 96.
        float keep = 1.0f - factor;
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }
}
