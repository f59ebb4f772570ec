package game.board;

import android.graphics.Rect;

import app.level.Tuning;

/**
 * Where the 8x8 board sits on screen, and its tuning.
 */
public final class BoardView {
    public final Tuning tuning = new Tuning();
    public final Rect boardRect;
    public final int cellSize;
    public final int effectDistance;
    public Board board;

    /** The rect is square; a cell is an eighth of its side, and an effect reaches one cell. */
    public BoardView(Rect boardRect) {
        this.boardRect = boardRect;
        // Integer division. A 970 px side gives 121 px cells and leaves 2 px unused.
        this.cellSize = boardRect.width() / 8;
        this.effectDistance = cellSize;
    }
}
