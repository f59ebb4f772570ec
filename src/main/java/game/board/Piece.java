/*
 * Builds one placeable block from a row-major '0'/'1' shape string into a layout[col][row] grid
 * and prepares a fill paint and a darker stroke paint from its color. isIcon decides which of two
 * kinds the piece is. Pieces with variant 1 to 3 are drawn as filled squares. Any other variant is
 * an icon piece: only icon pieces get the sprites grid, so setIcon must only be called on them.
 */
package game.board;

import app.game.BaseActivity;
import app.image.AnimatedSprite;
import app.image.BitmapLoader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class Piece {

    public final int width;
    public final int height;
    public final int variant;
    public final int[][] layout;
    public final BaseActivity context;
    public final Paint fillPaint;
    public final Paint strokePaint;
    public int color;
    public AnimatedSprite[][] sprites;

    // Builds a piece from a row-major string of '1' (filled) and '0' (empty) cells
    public Piece(BaseActivity context, int color, int variant, int width, int height, String shape) {
        this.context = context;
        this.color = color;
        this.variant = variant;
        fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeWidth(1.0f);
        strokePaint = new Paint();
        strokePaint.setColor(BitmapLoader.shadeColor(color, 0.5f));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.0f);
        sprites = null;
        this.width = width;
        this.height = height;
        // The grid is indexed [col][row] while the string is read row by row. For width 3, height
        // 2 and "111100", row 0 fills all three columns and row 1 fills only column 0. The shape
        // string needs at least width*height characters, or charAt throws.
        layout = new int[width][height];
        int index = 0;
        for (int row = 0; row < this.height; row++) {
            for (int col = 0; col < this.width; col++) {
                if (shape.charAt(index++) == '1') {
                    layout[col][row] = 1;
                } else {
                    layout[col][row] = 0;
                }
            }
        }
        // The sprites grid starts with every slot null, so draw skips cells whose icon was never
        // set.
        if (isIcon()) {
            sprites = new AnimatedSprite[width][height];
            for (int row = 0; row < this.height; row++) {
                for (int col = 0; col < this.width; col++) {
                    sprites[col][row] = null;
                }
            }
        }
    }

    // Draws the piece with its top-left cell at (left, top); cells are cellSize wide and gap apart
    public void draw(Canvas canvas, int left, int top, int cellSize, int gap, int alpha) {
        boolean icon = isIcon();
        Paint stroke = strokePaint;
        Paint fill = fillPaint;
        if (!icon) {
            for (int col = 0; col < width; col++) {
                for (int row = 0; row < height; row++) {
                    if (layout[col][row] == 1) {
                        // Each cell advances by cellSize plus gap. With cellSize 20 and gap 2,
                        // column 2 starts at left+44.
                        int pitch = cellSize + gap;
                        int x = col * pitch + left;
                        int y = pitch * row + top;
                        fill.setAlpha(alpha);
                        canvas.drawRect(x, y, x + cellSize, y + cellSize, fill);
                        canvas.drawRect(x, y, x + cellSize, y + cellSize, stroke);
                    }
                }
            }
        } else {
            for (int col = 0; col < width; col++) {
                for (int row = 0; row < height; row++) {
                    if (layout[col][row] == 1) {
                        int pitch = cellSize + gap;
                        int x = col * pitch + left;
                        int y = pitch * row + top;
                        fill.setAlpha(alpha);
                        // Icon cells draw only the outline square, and the picture comes from the
                        // sprite below.
                        canvas.drawRect(x, y, x + cellSize, y + cellSize, stroke);
                    }
                    AnimatedSprite sprite = sprites[col][row];
                    if (sprite != null) {
                        int pitch = cellSize + gap;
                        float size = cellSize;
                        // The scale makes the sprite width match cellSize. Because setIcon centers
                        // the pivot, x and y mark the cell's center plus one pixel. With cellSize
                        // 40 and left 10, column 0 gives x = 31.
                        sprite.setScale(size / sprite.width);
                        float half = size / 2.0f;
                        sprite.x = col * pitch + left + half + 1.0f;
                        sprite.y = pitch * row + top + half + 1.0f;
                        sprite.draw(canvas);
                    }
                }
            }
        }
    }

    // Detects if piece is an icon (variant outside 1..3)
    public boolean isIcon() {
        // Any variant other than 1, 2 or 3 counts as an icon.
        return variant != 1 && variant != 2 && variant != 3;
    }

    // Loads the given drawable as the sprite of the top-left cell
    public void setIcon(int resourceId) {
        BaseActivity act = context;
        Bitmap bitmap = BitmapLoader.loadBitmap(act, resourceId);
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        // The bitmap's own size sets the sprite frame. Only the top-left slot is filled, so the
        // icon covers a single cell.
        AnimatedSprite sprite = new AnimatedSprite(bitmapWidth, bitmapHeight, 0, 0);
        sprite.loadFrame(act, resourceId);
        sprite.centerPivot();
        sprites[0][0] = sprite;
    }

}
