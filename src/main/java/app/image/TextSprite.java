/*
 * Renders a string into an off-screen bitmap through a TextView laid out at the sprite's size,
 * with an optional second bitmap holding the same text in a shadow colour. Each setter changes the
 * TextView and then calls redrawBitmaps, so the bitmaps hold the latest text and draw only blits
 * them. draw puts the shadow bitmap down first at the shadow offset, then the text bitmap on top
 * of whatever the superclass drew.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import util.Direction;

public final class TextSprite extends BitmapAnimator
{
    public final Context context;
    public final TextView textView;
    public final Canvas baseCanvas;
    public final Bitmap baseBitmap;
    public final Canvas shadowCanvas;
    public final Bitmap shadowBitmap;
    /**
     * redrawBitmaps restores this colour on the TextView after each shadow pass, so it must match
     * what setTextColor set.
     */
    public int textColor;
    public int shadowColor;
    public final int shadowOffsetX;
    public final int shadowOffsetY;
    /**
     * Alpha used for both text bitmaps when not fading.
     */
    public final int paintAlpha;
    public boolean hasShadow;
    public int textSize;
    public String text;
    public final Paint textPaint;
    public final boolean drawsBase;

    public final void setPadding(int mLeft, int mRight)
    {
        textView.setPadding(mLeft, 0, mRight, 0);
        redrawBitmaps();
    }

    public final void setText(String text)
    {
        this.text = text;
        textView.setText(text);
        redrawBitmaps();
    }

    public final void setTextColor(int color)
    {
        textColor = color;
        textView.setTextColor(color);
        redrawBitmaps();
    }

    public final void setGravity(int gravity)
    {
        this.textView.setGravity(gravity);
        redrawBitmaps();
    }

    public final void setShadow(boolean shadow)
    {
        this.hasShadow = shadow;
        redrawBitmaps();
    }

    public final void setTextSize(int sizePx)
    {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        textSize = sizePx;
        redrawBitmaps();
    }

    /**
     * Maps Direction.ordinal(style) values 1, 2 and 3 to bold, italic and bold italic; any other
     * value gives normal.
     */
    public final void setTextStyle(int style)
    {
        switch (Direction.ordinal(style)) {
            case 1:
                textView.setTypeface(null, Typeface.BOLD);
                break;
            case 2:
                textView.setTypeface(null, Typeface.ITALIC);
                break;
            case 3:
                textView.setTypeface(null, Typeface.BOLD_ITALIC);
                break;
            default:
                textView.setTypeface(null, Typeface.NORMAL);
                break;
        }
        redrawBitmaps();
    }

    /**
     * Clears both canvases with CLEAR so old glyphs do not remain, then draws the TextView; the
     * shadow pass swaps in shadowColor and restores textColor. Empty text leaves the bitmaps
     * cleared. The shadow bitmap is refreshed only while hasShadow is true, which is why setShadow
     * redraws.
     */
    public final void redrawBitmaps()
    {
        baseCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (text.length() > 0) {
            this.textView.draw(baseCanvas);
        }

        // If have a shadow for the text, draw it too.
        if (hasShadow) {
            shadowCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            if (text.length() > 0) {
                this.textView.setTextColor(shadowColor);
                this.textView.draw(shadowCanvas);
                this.textView.setTextColor(textColor);
            }
        }
    }

    @Override
    public final void draw(final Canvas canvas)
    {
        float dx, dy;
        if (!active) return;
        if (drawsBase) {
            super.draw(canvas);
        }

        // Then draw text on top
        if (centered) {
            // When centered, the top-left is x and y minus half the size, using integer halves of
            // width and height.
            dx = x - (width / 2);
            dy = y - (height / 2);
        } else {
            dx = x;
            dy = y;
        }

        // While fading, the text follows the inherited alpha; otherwise it uses paintAlpha.
        if (fading) {
            textPaint.setAlpha(alpha);
        } else {
            textPaint.setAlpha(paintAlpha);
        }
        // Checked again after super.draw, so a sprite deactivated during that call draws no text.
        if (!active) return;

        if (hasShadow) {
            canvas.drawBitmap(shadowBitmap, dx + shadowOffsetX, dy + shadowOffsetY, textPaint);
        }
        canvas.drawBitmap(baseBitmap, dx, dy, textPaint);
    }

    public TextSprite(Context context, int width, int height, int areaWidth, int areaHeight, int fps)
    {
        super(width, height, areaWidth, areaHeight, fps, 0);

        this.context = context;
        // Text starts empty, so the first redrawBitmaps, which runs before layout, only clears.
        this.text = "";

        // Text sprites are always fixed bitmaps
        this.baseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.baseBitmap.setHasAlpha(true);
        this.baseCanvas = new Canvas(this.baseBitmap);

        // Separate bitmap for the text shadow
        this.shadowBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.shadowBitmap.setHasAlpha(true);
        this.shadowCanvas = new Canvas(this.shadowBitmap);
        this.hasShadow = false;

        // Configure paint used to draw text
        this.drawsBase = true;
        this.textView = new TextView(context);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.paintAlpha = 255;
        this.textPaint.setAlpha(this.paintAlpha);

        redrawBitmaps();

        this.textView.setDrawingCacheEnabled(true);

        // Textview layout
        int widthSpecExactly = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpecExactly = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        this.textView.measure(widthSpecExactly, heightSpecExactly);
        this.textView.layout((int) this.x, (int) this.y, this.textView.getMeasuredWidth(), this.textView.getMeasuredHeight());
        this.textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.textView.setDrawingCacheBackgroundColor(0);
        this.textView.setBackgroundColor(0);
        this.setTextSize(24);
        this.setTextColor(Color.WHITE);
        this.shadowColor = Color.BLACK;
        redrawBitmaps();

        this.setGravity(Gravity.CENTER);
        this.setShadow(false);
        // Shadow offsets affect only draw, so setting them after the last redraw needs no further
        // redraw.
        this.shadowOffsetX = 1;
        this.shadowOffsetY = 1;
        redrawBitmaps();
    }
}
