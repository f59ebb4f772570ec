package app.bricks;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import ads.config.LevelRepository;

import app.game.GameActivity;
import app.game.GameView;
import app.image.BitmapAnimator;

import game.board.Board;
import game.board.BoardView;
import game.board.Piece;
import game.board.Token;

import util.Direction;

/**
 * The board screen of one level: its title, the 8x8 board and, below it, the first pieces of the
 * bag that fit in a row.
 */
public final class BrickGame extends GameView {
    public final int level;
    public final String title;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Board board;
    public String message = "";

    public BrickGame(GameActivity activity, int level) {
        super(activity);
        this.level = level;
        this.title = new LevelRepository(activity).getItem(level).title;
    }

    @Override
    public void layoutGame() {
        // Gives a loop period of 1000 / 22 = 45 ms.
        setDesiredFps(22);
        // The widest square that leaves a tenth of the screen at the top and a third below.
        int cell = Math.min(width * 9 / 10, height * 6 / 10) / 8;
        // Centres the board. For 1080x1920, cell is 121, so left is (1080 - 968) / 2 = 56 and top
        // is 192.
        int left = (width - cell * 8) / 2;
        int top = height / 10;
        board = new Board(activity, new BoardView(new Rect(left, top, left + cell * 8, top + cell * 8)));
        board.listener = this;
        paint.setTextAlign(Paint.Align.CENTER);
        // The title is half the top band high, so it fits above the board.
        paint.setTextSize(top / 2f);
    }

    @Override
    public void updateGame() {
        for (Token[] column : board.cells) {
            for (Token token : column) {
                // A moving token only steps; its effect, if any, waits until it stops.
                if (token.moving) {
                    Board.stepToken(token);
                } else if (token.state == 4) {
                    advanceEffect(token);
                }
            }
        }
    }

    /** Effect 1 fades the cell out over spin frames; effect 2 sends a ring one cell wide. */
    public static void advanceEffect(Token token) {
        switch (Direction.ordinal(token.effect)) {
            case 0:
                // Taking alpha / spin each frame fades linearly: 255 with spin 5 goes 204, 153,
                // 102, 51, 0. spin must be above zero on entry.
                token.alpha -= token.alpha / token.spin;
                if (--token.spin <= 0) {
                    token.reset();
                }
                break;
            case 1:
                // The ring grows by speed each frame and ends once its radius reaches one cell.
                token.progress += token.speed;
                if (token.progress >= token.board.view.effectDistance) {
                    token.reset();
                }
                break;
            default:
                // Any other effect ends at once.
                token.reset();
                break;
        }
    }

    /** Code 6 is a message, whose value b is shown; any other code starts that effect on cell (a, b). */
    public void launchBall(int code, int a, int b, int c) {
        if (code == 6) {
            message = String.valueOf(b);
            return;
        }
        // cells[a][b] must exist, or this throws.
        board.cells[a][b].trigger(code, c);
    }

    @Override
    public void renderFrame(Canvas canvas) {
        canvas.drawRGB(16, 24, 48);
        Rect rect = board.view.boardRect;
        int cell = board.view.cellSize;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        // The baseline sits half a text height below the middle of the top band, so the text is
        // roughly centred in it.
        canvas.drawText(title + " " + message, width / 2f, rect.top / 2f + paint.getTextSize() / 2, paint);
        for (Token[] column : board.cells) {
            for (Token token : column) {
                int x = rect.left + token.column * cell;
                int y = rect.top + token.row * cell;
                // Empty cells are dark squares; the rest take their token's colour.
                paint.setStyle(Paint.Style.FILL);
                // setColor also resets alpha, so no fade carries over from the previous token.
                paint.setColor(token.state == 1 ? 0xff303a58 : token.tokenColor);
                if (token.moving) {
                    x += token.offsetX;
                    y += token.offsetY;
                } else if (token.state == 4 && Direction.ordinal(token.effect) == 0) {
                    paint.setAlpha(token.alpha);
                } else if (token.state == 4) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(cell / 8f);
                    canvas.drawCircle(x + cell / 2f, y + cell / 2f, token.progress, paint);
                    // A ring replaces the cell square. The next token sets FILL again before it
                    // draws.
                    continue;
                }
                // The one-pixel inset leaves a gap between neighbouring cells.
                canvas.drawRect(x + 1, y + 1, x + cell - 1, y + cell - 1, paint);
            }
        }
        // The pieces are drawn at a third of cell size. With cell 121, small is 40, and a 3-wide
        // piece takes 123 px plus a 40 px gap.
        int small = cell / 3;
        int x = rect.left;
        for (Object item : board.bag.pieces) {
            Piece piece = (Piece) item;
            int pieceWidth = piece.width * (small + 1);
            if (x + pieceWidth > rect.right) {
                // The row stops at the first piece that would pass the board's right edge, so
                // smaller pieces after it are not tried.
                break;
            }
            piece.draw(canvas, x, rect.bottom + cell / 2, small, 1, 255);
            x += pieceWidth + small;
        }
    }

    /** The board screen registers no sprites, so no tap reaches it. */
    @Override
    public void onSpriteTapped(BitmapAnimator sprite) {
    }
}
