/*
 * Holds a sprite's bitmap frames and draws the current one onto a Canvas on each call. Frames
 * advance by a tick count. Fade, scale, horizontal flip and rotation go through a shared Matrix,
 * and brightness, saturation and hue go through a ColorMatrix filter on a shared Paint. loadFrame
 * appends frames, resetAnimation turns frameTime and speed into ticksPerFrame, and draw calls
 * drawFrame, which can deactivate the sprite when a fade runs out. isOffscreen and containsPoint
 * read the same x, y and pivot fields to cull and hit-test.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

import util.CosineTable;

public class AnimatedSprite
{
    /**
     * Index into frames of the bitmap to draw; draw skips drawing while it is not below the frame
     * count.
     */
    public int frameIndex;
    /**
     * Counts draw calls since the last frame change; reaching ticksPerFrame resets it and advances
     * the frame.
     */
    public int tickCounter;
    public int ticksPerFrame;
    /**
     * Milliseconds each frame is shown; resetAnimation converts it with speed into ticksPerFrame.
     */
    public int frameTime;
    public int tag;
    public int group;
    public int layer;
    /**
     * Draw calls per second, used by resetAnimation and startFade to turn milliseconds into call
     * counts.
     */
    public int speed;
    /**
     * Size of the visible area that isOffscreen tests against.
     */
    public final int areaWidth;
    public final int areaHeight;
    public final int height;
    public final int width;
    /**
     * Half of width and height, used by isOffscreen as the unscaled centre offset.
     */
    public final float halfHeight;
    public final float halfWidth;
    public float x;
    public float y;
    /**
     * Subtracted from x and y to get the top-left draw position.
     */
    public float pivotX;
    public float pivotY;
    /**
     * When true, drawFrame skips drawing while isOffscreen reports the sprite outside the area.
     */
    public boolean cullOffscreen;
    public boolean animating;
    public boolean active;
    public boolean paused;
    public boolean centered;
    public boolean sharedFrames;
    public final Rect bounds;
    public float scaleX;
    public float scaleY;
    public float rotation;
    /**
     * True only when both scales are 1, which lets drawFrame skip the matrix; setScale keeps it in
     * step, but direct writes to scaleX or scaleY do not.
     */
    public boolean identityScale;
    /**
     * Mirrors the alpha set on paint, kept so a fade can step it down.
     */
    public int alpha;
    /**
     * flipAngle advances by flipSpeed per drawn frame, each full turn uses up one flipCount, and
     * flipScale is the resulting X scale.
     */
    public float flipAngle;
    public boolean flipping;
    public int flipCount;
    public float flipSpeed;
    public float flipScale;
    /**
     * Raw list whose elements draw casts to Bitmap, kept in load order.
     */
    public final ArrayList frames;
    public final Matrix matrix;
    public final Paint paint;
    public boolean fading;
    public boolean fadeReversed;
    /**
     * Alpha subtracted per drawFrame call while fading; set by startFade.
     */
    public float fadeStep;
    public float saturation;
    public boolean grayscale;
    public float hue;
    /**
     * Reused on each updateColorFilter call and reset first, so no earlier effect carries over.
     */
    public final ColorMatrix colorMatrix;
    public float brightness;

    /**
     * Wraps to 0 after the last frame, so with 3 frames the index runs 0, 1, 2, 0.
     */
    public void nextFrame()
    {
        frameIndex++;
        if (this.frameIndex >= frames.size()) {
            this.frameIndex = 0;
        }
    }

    /**
     * Rebuilds colorMatrix from brightness, then saturation, then hue, post-concatenating each
     * step after the last, and installs the result on paint. When none of them applies, it clears
     * the filter so colours draw unmodified. setBrightness and setHue call this after changing
     * their field.
     */
    public final void updateColorFilter()
    {
        // Check need for filter
        final float[] mat;
        boolean colorFilterOn;
        colorMatrix.reset();
        colorFilterOn = false;
        if (brightness != 0f) {
            // Identity 4x5 matrix with brightness added as the offset of the red, green and blue
            // rows (indices 4, 9 and 14); alpha passes unchanged, and unset entries stay 0 from
            // the new array.
            mat = new float[20];

            mat[0] = 1.0f;
            mat[4] = brightness;
            mat[5] = 0.0f;
            mat[6] = 1.0f;
            mat[9] = brightness;
            mat[10] = 0.0f;
            mat[11] = 0.0f;
            mat[12] = 1.0f;
            mat[14] = brightness;
            mat[15] = 0.0f;
            mat[16] = 0.0f;
            mat[17] = 0.0f;
            mat[18] = 1.0f;
            mat[19] = 0.0f;

            colorMatrix.set(mat);

            colorFilterOn = true;
        }

        if (grayscale || saturation < 1.0f) {
            // Saturation goes into its own matrix, applied after a brightness set above;
            // grayscale is saturation 0.
            ColorMatrix saturationMatrix = new ColorMatrix();
            saturationMatrix.setSaturation(grayscale ? 0f : saturation);
            colorMatrix.postConcat(saturationMatrix);
            colorFilterOn = true;
        }

        // Hue
        if (hue != 0f) {
            // Hue is clamped to -180..180 degrees and converted to radians; for example, 90 gives
            // pi/2, so cos is 0 and sin is 1.
            float tmpf = Math.min(180f, Math.max(-180f, hue));
            float angle = tmpf / 180f * (float) Math.PI;
            if (angle != 0) {
                float cosVal = (float) Math.cos(angle);
                float sinVal = (float) Math.sin(angle);
                float lumR = 0.213f;
                float lumG = 0.715f;
                float lumB = 0.072f;
                // Rotates colour around the luminance axis using the lumR, lumG and lumB weights,
                // with the alpha row and column left as identity.
                float[] total = new float[] {
                    (lumR + cosVal * (1 - lumR) + sinVal * (-lumR)), (lumG + cosVal * (-lumG) + sinVal * (-lumG)), (lumB + cosVal * (-lumB) + sinVal * (1 - lumB)), 0, 0,
                    (lumR + cosVal * (-lumR) + sinVal * (0.143f)), (lumG + cosVal * (1 - lumG) + sinVal * (0.140f)), (lumB + cosVal * (-lumB) + sinVal * (-0.283f)), 0, 0,
                    (lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR))), (lumG + cosVal * (-lumG) + sinVal * (lumG)), (lumB + cosVal * (1 - lumB) + sinVal * (lumB)), 0, 0,
                    0, 0, 0, 1f, 0,
                    0, 0, 0, 0, 1f
                };
                ColorMatrix hueMatrix = new ColorMatrix(total);
                colorMatrix.postConcat(hueMatrix);
            }

            colorFilterOn = true;
        }

        // Update filter
        if (colorFilterOn) {
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(colorMatrixColorFilter);
        } else {
            paint.setColorFilter(null);
        }
    }

    /**
     * Recomputes bounds from the position at the unscaled width and height, truncated to int.
     * Rect.contains includes the left and top edges but not the right and bottom, so with x 100,
     * pivotX 16 and width 32 the bounds span 84 to 116 and a point at 116 misses.
     */
    public final boolean containsPoint(float x, float y)
    {
        if (this.centered) {
            this.bounds.left = (int) (this.x - this.pivotX);
            this.bounds.top = (int) (this.y - this.pivotY);
            this.bounds.right = this.bounds.left + this.width;
            this.bounds.bottom = this.bounds.top + this.height;
        } else {
            this.bounds.left = (int) this.x;
            this.bounds.top = (int) this.y;
            this.bounds.right = this.bounds.left + this.width;
            this.bounds.bottom = this.bounds.top + this.height;
        }
        return this.bounds.contains((int) x, (int) y);
    }

    /**
     * Draws the current frame at x and y minus the pivot. When animating, it counts the call and
     * advances after ticksPerFrame calls, so each frame stays up for that many draws. Paused,
     * inactive or empty sprites neither draw nor advance.
     */
    public void draw(Canvas canvas)
    {
        final int framesize = frames.size();

        if (paused) return;
        if (!active || framesize == 0) {
            return;
        }

        // Both branches draw the same way; animating only controls whether the tick counter moves.
        if (!animating) {
            if (frameIndex < framesize) {
                drawFrame(canvas, (Bitmap) this.frames.get(frameIndex), x - pivotX, y - pivotY);
            }
        } else {
            if (frameIndex < framesize) {
                drawFrame(canvas, (Bitmap) this.frames.get(frameIndex), x - pivotX, y - pivotY);
            }
            tickCounter++;
            if (tickCounter >= ticksPerFrame) {
                tickCounter = 0;
                nextFrame();
            }
        }
    }

    /**
     * Applies the fade step first, so a fade can deactivate the sprite and skip this draw. It then
     * takes the matrix path when rotation, scale or flip are in play, and the plain offset draw
     * otherwise. Recycled bitmaps are never drawn.
     */
    public final void drawFrame(final Canvas canvas, final Bitmap frame, final float drawX, final float drawY)
    {
        // Update alpha based on fade state
        if (fading) {
            // Reversed fades drop by 0.6 times the step above alpha 128 and 1.4 times below it.
            // setAlpha truncates, so 255 minus a step of 4.27 stores 250.
            float val = alpha;
            if (!fadeReversed) {
                val -= fadeStep;
            } else if (alpha > 128f) {
                val -= fadeStep * 0.6f;
            } else {
                val -= fadeStep * 1.4f;
            }

            if (val <= 0) {
                fading = false;
                active = false;
                return;
            } else {
                setAlpha((int) val);
            }
        }

        if (frame == null) return;

        // Then draw the image
        if (rotation != 0 || !identityScale || flipping) {
            // Slow case, matrix manipulation required
            if (identityScale && !flipping) {
                // Only rotation is set here, so the frame is placed by translation and rotated
                // below.
                matrix.setTranslate(drawX, drawY);
            } else {
                matrix.setScale(scaleX, scaleY);
                float cmpScaleX = scaleX;
                float cmpScaleY = scaleY;

                // Calculate scaleX for flip
                flipScale = 1f;
                // Each full 360 degrees in either direction uses one flipCount, and at zero
                // flipping stops with flipScale left at 1. Otherwise the angle is folded into
                // 0..359 to index CosineTable.values; for example, -90 becomes 270.
                if (flipping) {
                    flipAngle += flipSpeed;
                    if (flipAngle > 360f) {
                        flipAngle -= 360f;
                        flipCount--;
                    } else if (flipAngle < -360f) {
                        flipAngle += 360f;
                        flipCount--;
                    }
                    if (flipCount <= 0) {
                        flipping = false;
                    } else {
                        int anglex = ((int) flipAngle) % 360;
                        if (anglex < 0) {
                            anglex += 360;
                        }
                        flipScale = CosineTable.values[anglex];
                    }
                }

                // Scale using matrix
                if (flipScale != 1f) {
                    matrix.postScale(flipScale, 1f);
                }
                // Keeps the scaled frame centred on the unscaled one: width 100 and scaleX 1.5
                // give shiftX 50, so the frame moves left by 25.
                float shiftX = (flipping ? flipScale * cmpScaleX : cmpScaleX) * width - width;
                float shiftY = (cmpScaleY) * height - height;
                matrix.postTranslate(drawX - (shiftX / 2), drawY - (shiftY / 2));
            }

            // Rotate using matrix
            if (rotation != 0) {
                // Rotates about the centre of the unscaled frame at the draw position; width / 2
                // is integer division, so a width of 33 pivots at 16.
                matrix.postRotate(rotation, drawX + (width / 2), drawY + (height / 2));
            }

            // Render frame with matrix
            if (!cullOffscreen) {
                if (!frame.isRecycled()) canvas.drawBitmap(frame, matrix, this.paint);
            } else if (!isOffscreen() || rotation != 0) {
                if (!frame.isRecycled()) canvas.drawBitmap(frame, matrix, this.paint);
            }
        } else {
            if (!cullOffscreen) {
                if (!frame.isRecycled()) canvas.drawBitmap(frame, drawX, drawY, this.paint);
            } else {
                if (!isOffscreen()) {
                    if (!frame.isRecycled()) canvas.drawBitmap(frame, drawX, drawY, this.paint);
                }
            }
        }
    }

    public final float getBottom()
    {
        // With centered set, this adds the pivot rather than the size, which reaches the frame
        // edge when the pivot is half the size, as centerPivot sets it.
        return this.y + (this.centered ? this.pivotY : this.height);
    }

    public final float getLeft()
    {
        return this.centered ? (x - pivotX) : this.x;
    }

    public final float getRight()
    {
        return this.x + (this.centered ? this.pivotX : this.width);
    }

    public final float getTop()
    {
        return this.centered ? (y - pivotY) : this.y;
    }

    /**
     * Returns true when the frame box lies fully outside 0..areaWidth by 0..areaHeight. Unscaled
     * frames use the pivot offset, and scaled centred frames use a box of scaled size centred on x
     * and y. Scaled non-centred frames centre that box on x + halfWidth and y + halfHeight,
     * matching drawFrame's shift: width 64, scale 2 and x 0 give left -32 and right 96.
     */
    public final boolean isOffscreen()
    {
        float left, top, scaledWidth, scaledHeight;

        if (identityScale) {
            left = x - pivotX;
            top = y - pivotY;
            return ((left + width) < 0) || ((top + height) < 0) || (left >= areaWidth) || (top >= areaHeight);
        }

        scaledWidth = width * scaleX;
        scaledHeight = height * scaleY;
        if (centered) {
            left = x - (scaledWidth / 2);
            top = y - (scaledHeight / 2);
            return ((left + scaledWidth) < 0) || ((top + scaledHeight) < 0) || (left >= areaWidth) || (top >= areaHeight);
        }

        left = x + halfWidth;
        top = y + halfHeight;
        left -= scaledWidth / 2f;
        top -= scaledHeight / 2f;

        return ((left + scaledWidth) < 0) || ((top + scaledHeight) < 0) || (left >= areaWidth) || (top >= areaHeight);
    }

    /**
     * Skips resource id 0. A bitmap whose size differs from width by height is rescaled with
     * filtering and the decoded original recycled, so every added frame has the sprite's size.
     */
    public final void loadFrame(Context context, int frameResId)
    {
        if (frameResId == 0) {
            return;
        }

        Bitmap res = BitmapLoader.loadBitmap(context, frameResId);
        res.setHasAlpha(true);

        // Resample to target size, if needed
        if (res.getWidth() != width || res.getHeight() != height) {
            Bitmap res2 = Bitmap.createScaledBitmap(res, width, height, true);
            frames.add(res2);
            res.recycle();
        } else {
            frames.add(res);
        }
    }

    /**
     * Appends each id in order and keeps existing frames.
     */
    public final void loadFrames(Context context, int[] frameArray)
    {
        for (int idx = 0; idx < frameArray.length; idx++) {
            loadFrame(context, frameArray[idx]);
        }
    }

    public final void resetAnimation()
    {
        this.frameIndex = 0;
        this.tickCounter = 0;
        // Uses integer arithmetic, so frameTime 250 at speed 60 gives 15; frameTime 10 at speed 60
        // gives 0, which is raised to 1 so a frame changes at most once per draw.
        this.ticksPerFrame = frameTime * this.speed / 1000;
        if (ticksPerFrame == 0) {
            ticksPerFrame = 1;
        }
    }

    /**
     * Keeps paint alpha and the alpha field equal, since fading reads the field.
     */
    public final void setAlpha(int value)
    {
        this.paint.setAlpha(value);
        alpha = value;
    }

    public final void setBrightness(float value)
    {
        brightness = value;

        // Update filter
        updateColorFilter();
    }

    /**
     * Puts the pivot at the frame centre so x and y name the centre; the constructor calls this,
     * making centred placement the default.
     */
    public final void centerPivot()
    {
        centered = true;
        pivotX = width / 2f;
        pivotY = height / 2f;
    }

    public final void setFrame(int index)
    {
        // Out-of-range indices clamp to the first or last frame.
        if (index >= 0 && index < this.frames.size()) {
            this.frameIndex = index;
        } else if (index < 0) {
            this.frameIndex = 0;
        } else {
            this.frameIndex = frames.size() - 1;
        }
    }

    public final void setHue(float value)
    {
        hue = value;

        // Update filter
        updateColorFilter();
    }

    public final void setScale(float xx)
    {
        this.scaleX = xx;
        this.scaleY = xx;
        this.identityScale = (this.scaleX == 1 && this.scaleY == 1);
    }

    /**
     * Restarts from full opacity and reactivates the sprite. The step spreads 256 over the number
     * of draw calls in time milliseconds, so 1000 ms at speed 60 gives 60 calls and a step of
     * about 4.27. Zero speed or a non-positive call count returns without changing any state.
     */
    public final void startFade(int time)
    {
        if (speed == 0) return;
        if (time / 1000f * speed <= 0) return;

        fading = true;
        fadeReversed = false;
        setAlpha(255);
        active = true;

        fadeStep = 256f / (time / 1000f * speed);
    }

    /**
     * Defaults to a centred pivot, active and not animating, scale 1, full opacity, no culling,
     * and saturation 1, so no colour filter is needed.
     */
    public AnimatedSprite(int _width, int _height, int _areaWidth, int _areaHeight)
    {
        // Settings
        this.width = _width;
        this.height = _height;
        this.halfWidth = width / 2f;
        this.halfHeight = height / 2f;
        this.areaWidth = _areaWidth;
        this.areaHeight = _areaHeight;
        this.sharedFrames = false;
        this.cullOffscreen = false;

        // Animation
        this.frames = new ArrayList();
        this.paint = new Paint();
        this.matrix = new Matrix();

        // Color
        this.colorMatrix = new ColorMatrix();
        this.saturation = 1f;

        // Used for collision
        this.bounds = new Rect();

        this.centerPivot();
        this.active = true;
        this.animating = false;

        // Render settings
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setDither(true);
        this.fading = false;
        this.paused = false;
        this.rotation = 0;
        this.y = 0;
        this.x = 0;
        this.scaleY = 1;
        this.scaleX = 1;
        this.identityScale = true;
        this.alpha = 255;

        // Flip control
        this.flipping = false;
        this.flipCount = 0;
        this.flipSpeed = 0f;
        this.flipAngle = 0f;
    }
}
