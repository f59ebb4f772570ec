/*
 * Opens a level's board screen through the startup activity and inspects the board's 8 by 8 token
 * grid directly. open sends event 1 with the level index and advances the main looper, so the
 * board is laid out before a test reads it. frames advances half a second so that slides and
 * effects can run. Cells are indexed cells[column][row]. fill puts a resting token in a cell as
 * state 2, and a cell that a token has left or faded from reads back as state 1, which placement
 * also treats as free.
 */
package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import app.bricks.BrickGame;

import com.carbonpeople.dockit.StartupActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    private StartupActivity activity;

    /** Opens a level's board screen the way the level select does. */
    private BrickGame open(int level) {
        activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Level 4 is titled "05" in the first test, so titles count from one.
        activity.handleEvent(1, level);
        frames();
        return (BrickGame) activity.gameView;
    }

    private void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Piece piece(Board board, int index) {
        return (Piece) board.bag.pieces.get(index);
    }

    private static void fill(Board board, int column, int row, int color) {
        // Sets only state and colour, leaving moving and target as they were, so the token counts
        // as resting.
        board.cells[column][row].state = 2;
        board.cells[column][row].tokenColor = color;
    }

    /**
     * Native graphics mode is needed so that drawing the decor view gives real pixels for the
     * getPixel checks.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBoardScreenShowsTheBoardAndTheBag() {
        BrickGame game = open(4);
        Board board = game.board;
        assertEquals("05", game.title);
        assertSame(game, board.listener);
        Rect rect = board.view.boardRect;
        assertEquals(rect.width(), rect.height());
        // The board is square and split into eight columns by integer division, so 800 wide gives
        // 100 per cell. Effects travel one cell.
        assertEquals(rect.width() / 8, board.view.cellSize);
        assertEquals(board.view.cellSize, board.view.effectDistance);
        assertTrue(rect.right <= game.width && rect.bottom <= game.height);
        // Coloured pieces take hues from red around the wheel; icon pieces keep white and an icon.
        assertEquals(0xffff0000, piece(board, 0).color);
        assertNotEquals(piece(board, 0).color, piece(board, 1).color);
        Piece icon = piece(board, board.bag.pieces.size() - 1);
        assertTrue(icon.isIcon());
        assertEquals(-1, icon.color);
        assertNotNull(icon.sprites[0][0]);
        fill(board, 2, 0, 0xff00ff00);
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        int cell = board.view.cellSize;
        // The centre of empty cell (0,0) shows the empty-cell colour, and the centre of (2,0), 2.5
        // cells to the right, shows the filled green.
        assertEquals(0xff303a58, picture.getPixel(rect.left + cell / 2, rect.top + cell / 2));
        assertEquals(0xff00ff00, picture.getPixel(rect.left + cell * 5 / 2, rect.top + cell / 2));
        // The bag is drawn below the board, so a point just over half a cell below the board shows
        // the first piece's colour.
        assertEquals(piece(board, 0).color, picture.getPixel(rect.left + cell / 6, rect.bottom + cell / 2 + cell / 6));
        // A later size change keeps the board that is being played.
        game.layout(0, 0, game.width, game.height - 10);
        assertSame(board, game.board);
    }

    @Test
    public void tokensSlideTowardACellAndArrive() {
        Board board = open(0).board;
        fill(board, 0, 3, 0xff112233);
        fill(board, 0, 5, 0xff445566);
        // Direction code 1 moves tokens up toward row 0. The nearest token, at row 3, targets the
        // start cell, and the next, at row 5, targets the cell after it.
        board.slideChain(board.cells[0][0], 1);
        assertTrue(board.cells[0][3].moving && board.cells[0][5].moving);
        assertSame(board.cells[0][0], board.cells[0][3].target);
        assertSame(board.cells[0][1], board.cells[0][5].target);
        frames();
        assertEquals(0xff112233, board.cells[0][0].tokenColor);
        assertEquals(0xff445566, board.cells[0][1].tokenColor);
        assertEquals(2, board.cells[0][1].state);
        // Both source rows end as state 1, and the two tokens fill rows 0 and 1 in their original
        // order.
        assertEquals(1, board.cells[0][3].state);
        assertEquals(1, board.cells[0][5].state);
        assertFalse(board.cells[0][3].moving);
    }

    @Test
    public void chainSlidesPullDownLeftAndRightAcrossEmptyCells() {
        Board board = open(0).board;
        // Each line holds one token at one end; the slide starts at the other end.
        int[][] lines = {{2, 0, 2, 7, 2}, {7, 1, 0, 1, 3}, {0, 2, 7, 2, 4}};
        for (int[] line : lines) {
            fill(board, line[0], line[1], 0xff000000 + line[4]);
            board.slideChain(board.cells[line[2]][line[3]], line[4]);
        }
        // A full second, since each token crosses seven cells.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int[] line : lines) {
            assertEquals(1, board.cells[line[0]][line[1]].state);
            assertEquals(2, board.cells[line[2]][line[3]].state);
            assertEquals(0xff000000 + line[4], board.cells[line[2]][line[3]].tokenColor);
        }
    }

    @Test
    public void placementAnswersForPiecesOnTheGrid() {
        Board board = open(0).board;
        // A tee 3 wide and 2 tall, read row by row from "010111", in red (-65536 is 0xffff0000).
        // Anchored at its top-left cell, it fits at (5,6), but at (6,6) or (5,7) it would leave
        // the grid.
        Piece tee = new Piece(activity, -65536, 1, 3, 2, "010111");
        assertTrue(board.canPlaceAt(board.cells[5][6], tee));
        assertFalse(board.canPlaceAt(board.cells[6][6], tee));
        assertFalse(board.canPlaceAt(board.cells[5][7], tee));
        // A filled cell under an empty corner of the piece leaves room; under a block it does not.
        fill(board, 0, 0, -1);
        assertTrue(board.canPlaceAt(board.cells[0][0], tee));
        fill(board, 1, 0, -1);
        assertFalse(board.canPlaceAt(board.cells[0][0], tee));
        for (int column = 0; column < 8; column++) {
            for (int row = 0; row < 8; row++) {
                fill(board, column, row, -1);
            }
        }
        // With every cell filled except (4,7), a single-cell piece fits whichever flag is given,
        // piece 2 does not, and a null piece is reported as placeable.
        board.cells[4][7].state = 1;
        Piece single = piece(board, 0);
        assertTrue(board.hasValidPlacement(single, true));
        assertTrue(board.hasValidPlacement(single, false));
        assertFalse(board.hasValidPlacement(piece(board, 2), false));
        assertTrue(board.hasValidPlacement(null, false));
    }

    @Test
    public void neighbourAndFreeCellSearchLookInTheirDirection() {
        Board board = open(0).board;
        Token centre = board.cells[3][3];
        // Direction codes 1 to 4 as (dx, dy): up, down, left, right.
        int[][] steps = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};
        for (int code = 1; code <= 4; code++) {
            int dx = steps[code - 1][0];
            int dy = steps[code - 1][1];
            Token next = board.cells[3 + dx][3 + dy];
            Token far = board.cells[3 + 3 * dx][3 + 3 * dy];
            // findNeighbor returns the adjacent cell unless it holds a resting token.
            // findRestingToken scans outward for the first resting token and skips a moving one,
            // which is why marking next as moving sends the scan on to far.
            assertSame(next, board.findNeighbor(centre, code));
            assertNull(board.findRestingToken(centre, code));
            far.state = 2;
            assertSame(far, board.findRestingToken(centre, code));
            next.state = 2;
            assertNull(board.findNeighbor(centre, code));
            assertSame(next, board.findRestingToken(centre, code));
            next.moving = true;
            assertSame(next, board.findNeighbor(centre, code));
            assertSame(far, board.findRestingToken(centre, code));
        }
        // From a corner there is no cell in either outward direction, so both searches return
        // null.
        assertNull(board.findNeighbor(board.cells[0][0], 1));
        assertNull(board.findNeighbor(board.cells[0][0], 3));
        assertNull(board.findRestingToken(board.cells[7][7], 2));
        assertNull(board.findRestingToken(board.cells[7][7], 4));
    }

    @Test
    public void eventsAndMessagesReachTheBoardScreen() {
        BrickGame game = open(0);
        Board board = game.board;
        // The second argument becomes the screen's message text.
        board.emitMessage(1, 42, 7);
        assertEquals("42", game.message);
        fill(board, 2, 3, -1);
        board.emitEvent(1, 2, 3);
        board.emitEvent(2, 5, 6);
        Token fading = board.cells[2][3];
        Token ring = board.cells[5][6];
        // Event 1 on a filled cell starts a fade (state 4). Event 2 starts ring effect 2, which
        // advances a sixth of the effect distance per update.
        assertEquals(4, fading.state);
        assertEquals(2, ring.effect);
        assertEquals(board.view.effectDistance / 6, ring.speed);
        // One update lowers the fade's alpha and moves the ring forward by exactly one speed step.
        game.updateGame();
        assertTrue(fading.alpha < 255);
        assertEquals(ring.speed, ring.progress);
        // After three seconds both effects have finished, and both cells are back at state 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, fading.state);
        assertEquals(1, ring.state);
    }
}
