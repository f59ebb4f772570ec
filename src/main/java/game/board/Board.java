package game.board;

import app.bricks.BrickGame;
import app.game.BaseActivity;
import app.image.BitmapLoader;
import app.level.Tuning;
import util.Direction;
import shapes.BrickSet;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Holds the 8x8 token grid and the piece bag, which has colored shapes first and single-cell icon
 * pieces last. Cells are indexed cells[column][row].
 */
public final class Board {

    public final BoardView view;
    public Tuning tuning;

    public ArrayList pieces = null;
    public int count = 0;
    public Piece activePiece;
    public Piece ghostPiece;

    public final Token[][] cells;
    public final BrickSet bag;

    public Token movingToken;

    public int score;
    public int moveCount;
    public int pieceCount;
    public int turnCount;
    public boolean canPass;
    public boolean canMove;
    public boolean selecting;
    public int cellX, cellY;
    public boolean dirty;
    public int tick;
    public boolean finished;
    public int hoverX;
    public Piece dragPiece;
    public Token lastToken;

    public BrickGame listener = null;

    public boolean gameOver;
    public Piece placedPiece;

    public int boardStartX, boardStartY;

    public Board(BaseActivity ctx, BoardView view) {
        this.view = view;
        this.tuning = view.tuning;
        // Registers this board on the view before any piece setup runs.
        view.board = this;

        BrickSet set = new BrickSet();
        ArrayList piecesList = new ArrayList();
        set.pieces = piecesList;
        piecesList.clear();

        // Single cells
        piecesList.add(new Piece(ctx, -65536, 1, 1, 1, "1")); // 1x1 single block

        // Dominoes
        piecesList.add(new Piece(ctx, -65536, 1, 1, 2, "11")); // Vertical
        piecesList.add(new Piece(ctx, -65536, 1, 2, 1, "11")); // Horizontal

        // 2x2 pieces
        piecesList.add(new Piece(ctx, -65536, 1, 2, 2, "1110"));
        piecesList.add(new Piece(ctx, -65536, 1, 2, 2, "1101"));
        piecesList.add(new Piece(ctx, -65536, 1, 2, 2, "1011"));
        piecesList.add(new Piece(ctx, -65536, 1, 2, 2, "0111"));
        piecesList.add(new Piece(ctx, -65536, 1, 2, 2, "1111")); // Full square

        // Basic straight line pieces
        piecesList.add(new Piece(ctx, -65536, 1, 3, 1, "111"));
        piecesList.add(new Piece(ctx, -65536, 1, 1, 3, "111"));

        // 3x2 L Pieces
        piecesList.add(new Piece(ctx, -65536, 1, 3, 2, "111100")); 
        piecesList.add(new Piece(ctx, -65536, 1, 3, 2, "111001")); 
        piecesList.add(new Piece(ctx, -65536, 1, 3, 2, "100111")); 
        piecesList.add(new Piece(ctx, -65536, 1, 3, 2, "001111")); 

        // T Shapes
        piecesList.add(new Piece(ctx, -65536, 1, 3, 2, "010111"));
        piecesList.add(new Piece(ctx, -65536, 1, 3, 2, "111010"));
        
        // 3x2 five-cell pieces
        piecesList.add(new Piece(ctx, -256, 2, 3, 2, "101111"));
        piecesList.add(new Piece(ctx, -256, 2, 3, 2, "111101"));
        piecesList.add(new Piece(ctx, -256, 2, 3, 2, "111110"));
        piecesList.add(new Piece(ctx, -256, 2, 3, 2, "111011"));

        // 2x3 four-cell pieces
        piecesList.add(new Piece(ctx, -65536, 1, 2, 3, "101011"));
        piecesList.add(new Piece(ctx, -65536, 1, 2, 3, "010111"));
        piecesList.add(new Piece(ctx, -65536, 1, 2, 3, "111010"));
        piecesList.add(new Piece(ctx, -65536, 1, 2, 3, "110101"));
        piecesList.add(new Piece(ctx, -65536, 1, 2, 3, "101110"));
        piecesList.add(new Piece(ctx, -65536, 1, 2, 3, "011101"));

        // 2x3 five-cell pieces
        piecesList.add(new Piece(ctx, -256, 2, 2, 3, "111110"));
        piecesList.add(new Piece(ctx, -256, 2, 2, 3, "101111"));
        piecesList.add(new Piece(ctx, -256, 2, 2, 3, "111101"));
        piecesList.add(new Piece(ctx, -256, 2, 2, 3, "011111"));
        piecesList.add(new Piece(ctx, -256, 2, 2, 3, "111011"));
        piecesList.add(new Piece(ctx, -256, 2, 2, 3, "110111"));

        // 3x2 S and Z pieces
        piecesList.add(new Piece(ctx, -65536, 1, 3, 2, "110011"));
        piecesList.add(new Piece(ctx, -65536, 1, 3, 2, "011110"));

        // 2x3 S and Z pieces
        piecesList.add(new Piece(ctx, -65536, 1, 2, 3, "101101"));
        piecesList.add(new Piece(ctx, -65536, 1, 2, 3, "011110"));

        // 3x3 square and corner pieces
        piecesList.add(new Piece(ctx, -65536, 1, 3, 3, "111111111")); 
        piecesList.add(new Piece(ctx, -65536, 1, 3, 3, "111100100")); 
        piecesList.add(new Piece(ctx, -65536, 1, 3, 3, "100100111")); 
        piecesList.add(new Piece(ctx, -65536, 1, 3, 3, "111001001")); 
        piecesList.add(new Piece(ctx, -65536, 1, 3, 3, "001001111"));

        // 3x3 five-cell pieces
        piecesList.add(new Piece(ctx, -256, 2, 3, 3, "110010011"));
        piecesList.add(new Piece(ctx, -256, 2, 3, 3, "011010110")); 
        piecesList.add(new Piece(ctx, -256, 2, 3, 3, "100111001")); 
        piecesList.add(new Piece(ctx, -256, 2, 3, 3, "001111100")); 

        // Four-cell lines
        piecesList.add(new Piece(ctx, -65536, 1, 4, 1, "1111"));
        piecesList.add(new Piece(ctx, -65536, 1, 1, 4, "1111"));

       // 4x2 L Pieces
        piecesList.add(new Piece(ctx, -65536, 1, 4, 2, "11111000"));
        piecesList.add(new Piece(ctx, -65536, 1, 4, 2, "11110001"));
        piecesList.add(new Piece(ctx, -65536, 1, 4, 2, "10001111"));
        piecesList.add(new Piece(ctx, -65536, 1, 4, 2, "00011111"));

        // 2x4 L Pieces
        piecesList.add(new Piece(ctx, -65536, 1, 2, 4, "10101011"));
        piecesList.add(new Piece(ctx, -65536, 1, 2, 4, "01010111"));
        piecesList.add(new Piece(ctx, -65536, 1, 2, 4, "11101010"));
        piecesList.add(new Piece(ctx, -65536, 1, 2, 4, "11010101"));

        // Staircase pieces and the plus
        piecesList.add(new Piece(ctx, -16776961, 3, 4, 3, "110001100011"));
        piecesList.add(new Piece(ctx, -16776961, 3, 4, 3, "001101101100"));
        piecesList.add(new Piece(ctx, -16776961, 3, 3, 4, "001011110100"));
        piecesList.add(new Piece(ctx, -16776961, 3, 3, 4, "100110011001"));
        piecesList.add(new Piece(ctx, -16776961, 3, 3, 3, "010111010"));

        // Basic 5x1 and 1x5 pieces
        piecesList.add(new Piece(ctx, -256, 2, 5, 1, "11111"));
        piecesList.add(new Piece(ctx, -256, 2, 1, 5, "11111"));

        // Single-cell pieces with an icon
        Piece piece = new Piece(ctx, -1, 4, 1, 1, "1");
        // setIcon loads a drawable, so ctx must already be able to load resources here.
        piece.setIcon(2131165310);
        piecesList.add(piece);
        Piece piece2 = new Piece(ctx, -1, 5, 1, 1, "1");
        piece2.setIcon(2131165308);
        piecesList.add(piece2);
        Piece piece3 = new Piece(ctx, -1, 6, 1, 1, "1");
        piece3.setIcon(2131165307);
        piecesList.add(piece3);
        Piece piece4 = new Piece(ctx, -1, 7, 1, 1, "1");
        piece4.setIcon(2131165309);
        piecesList.add(piece4);
        Piece piece5 = new Piece(ctx, -1, 8, 1, 1, "1");
        piece5.setIcon(2131165306);
        piecesList.add(piece5);
        Piece piece6 = new Piece(ctx, -1, 12, 1, 1, "1");
        piece6.setIcon(2131165312);
        piecesList.add(piece6);
        Piece piece7 = new Piece(ctx, -1, 11, 1, 1, "1");
        piece7.setIcon(2131165315);
        piecesList.add(piece7);
        Piece piece8 = new Piece(ctx, -1, 10, 1, 1, "1");
        piece8.setIcon(2131165313);
        piecesList.add(piece8);
        Piece piece9 = new Piece(ctx, -1, 9, 1, 1, "1");
        piece9.setIcon(2131165314);
        piecesList.add(piece9);
        Piece piece10 = new Piece(ctx, -1, 13, 1, 1, "1");
        piece10.setIcon(2131165311);
        piecesList.add(piece10);
        Piece piece11 = new Piece(ctx, -1, 14, 1, 1, "1");
        piece11.setIcon(2131165316);
        piecesList.add(piece11);

        // Colored pieces get hues spaced evenly from red; icon pieces keep their own color.
        int baseColor = Color.rgb(255, 0, 0);
        int pieceCount = 0;

        // Counts total number of pieces that require color assignment (colored pieces only)
        for (int i = 0; i < set.pieces.size(); i++) {
            if (!((Piece)set.pieces.get(i)).isIcon()) {
                pieceCount++;
            }
        }

        // Distributes hues evenly across the color wheel
        float step = 360.0f / (pieceCount + 1.0f);
        float currentAngle = 0.0f;

        for (int i = 0; i < set.pieces.size(); i++) {
            Piece colored = (Piece)set.pieces.get(i);
            if (!colored.isIcon()) {
                // Color conversion is serialized on the BitmapLoader class lock.
                synchronized(BitmapLoader.class) {
                    float[] hsv = new float[3];
                    Color.colorToHSV(baseColor, hsv);
                    hsv[0] = hsv[0] + currentAngle;
                    
                    // Wraps the hue into [0, 360)
                    while (hsv[0] >= 360.0f) {
                        hsv[0] = hsv[0] - 360.0f;
                    }
                    while (hsv[0] < 0.0f) {
                        hsv[0] = hsv[0] + 360.0f;
                    }
                    colored.color = Color.HSVToColor(hsv);
                }
                
                // Fill gets the hue; stroke gets a shaded variant of it
                colored.fillPaint.setColor(colored.color);
                // This shade factor of 0.3 replaces the 0.5 used in the Piece constructor.
                colored.strokePaint.setColor(BitmapLoader.shadeColor(colored.color, 0.3f));
                currentAngle += step;
            }
        }

        this.bag = set;
        // Grid size 8 is hard-coded here and in every bounds check below.
        this.cells = new Token[8][8];

        // Fills the grid with empty tokens
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                Token token = new Token(this, col, row);
                this.cells[col][row] = token;
            }
        }

        this.cellX = 0;
        this.cellY = 0;
        this.hoverX = 0;
        this.dirty = false;
        this.tick = 0;
        this.finished = false;
    }

    // Static utility that advances a single token's animation by one step
    // Returns true if still moving, false when arrived and cell updated
    public static boolean stepToken(Token t) {
        // Decrements step counter to track frame progress
        t.steps--;
        
        // When all steps complete, signals token has arrived at target cell
        if (t.steps == 0) {
            Token tgt = t.target;  // Gets reference to target cell
            // The target takes state 2 and this token's color; then the source is emptied.
            tgt.state = 2;  // Sets to "has piece" state
            tgt.tokenColor = t.tokenColor;  // Transfers piece color to target
            t.reset();  // Clears the moving token to empty state
            return false;  // Returns false to indicate arrival
        }
        
        // Advances the pixel offset by one step
        t.offsetX += t.stepX;
        t.offsetY += t.stepY;
        return true;  // Returns true to indicate still moving
    }

    // Checks if at least one piece position is valid on grid
    public boolean hasValidPlacement(Piece piece, boolean scanFromBottom) {
        // Null piece counts as placeable
        if (piece == null) {
            return true;
        }
        
        Token[][] board = this.cells;
        
        // Scans from the last row upward if requested
        if (scanFromBottom) {
            for (int y = 7; y >= 0; y--) {
                for (int x = 0; x < 8; x++) {
                    if (canPlaceAt(board[x][y], piece)) {
                        return true;
                    }
                }
            }
        } else {
           
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 8; x++) {
                    if (canPlaceAt(board[x][y], piece)) {
                        return true;
                    }
                }
            }
        }
        
        // No valid placement found in entire grid
        return false;
    }

    // Computes the center point of a token's cell in pixel coordinates
    public Point cellCenter(Token t) {
        BoardView view = this.view;
        Rect r = view.boardRect;
        // Convert logical cell position to pixel coordinates: board start + (column * cell size) + half cell for center
        int cx = r.left + t.column * view.cellSize + view.cellSize / 2;
        int cy = r.top + t.row * view.cellSize + view.cellSize / 2;
        return new Point(cx, cy);
    }

    // Returns true if the piece fits with its top-left cell on the anchor
    public boolean canPlaceAt(Token anchor, Piece piece) {
        // Bounds check: piece right edge <= grid width
        if (anchor.column + piece.width > 8) {
            return false;
        }
        // Bounds check: piece bottom edge <= grid height
        if (anchor.row + piece.height > 8) {
            return false;
        }
        
        // Loops through all piece cells to check for collisions
        for (int row = anchor.row; row < anchor.row + piece.height; row++) {
            for (int col = anchor.column; col < anchor.column + piece.width; col++) {
                // Collision found: target cell is filled AND piece cell is set
                if (cells[col][row].state == 2 && piece.layout[col - anchor.column][row - anchor.row] == 1) {
                    return false;
                }
            }
        }
        return true;
    }

    // Returns the adjacent cell in the given direction if it is empty or holds a moving token
    public Token findNeighbor(Token t, int direction) {
        // Uses switch on direction index to handle each neighbor type
        switch (Direction.ordinal(direction)) {
            case 0:  // Up (north)
                // Boundary check: ensures not at top edge of grid
                if (t.row - 1 < 0) {
                    return null;
                }
                Token north = cells[t.column][t.row - 1];
                // A cell counts as free if it is empty, or if it is filled but its token is moving
                // out.
                if (north.state == 1) {  // Empty cell
                    return north;
                }
                // Also accepts cells currently moving (state 2 with moving flag set)
                if (north.state == 2 && north.moving) {
                    return north;
                }
                break;
            case 1:  // Down (south)
                // Boundary check: ensures not at bottom edge
                if (t.row + 1 >= 8) {
                    return null;
                }
                Token south = cells[t.column][t.row + 1];
                if (south.state == 1) {  // Empty cell
                    return south;
                }
                // Also accepts moving cells
                if (south.state == 2 && south.moving) {
                    return south;
                }
                break;
            case 2:  // Left (west)
                // Boundary check: ensures not at left edge
                if (t.column - 1 < 0) {
                    return null;
                }
                Token west = cells[t.column - 1][t.row];
                if (west.state == 1) {  // Empty cell
                    return west;
                }
                // Also accepts moving cells
                if (west.state == 2 && west.moving) {
                    return west;
                }
                break;
            case 3:  // Right (east)
                // Boundary check: ensures not at right edge
                if (t.column + 1 >= 8) {
                    return null;
                }
                Token east = cells[t.column + 1][t.row];
                if (east.state == 1) {  // Empty cell
                    return east;
                }
                // Also accepts moving cells
                if (east.state == 2 && east.moving) {
                    return east;
                }
                break;
            default:  // Invalid direction
                break;  // Falls through to return null
        }
        return null;  // No valid neighbor in this direction
    }

    /**
     * Finds the nearest filled (state 2) token that is not moving, searching
     * from the given token in the given direction.
     *
     * @param token     the token to search from.
     * @param direction the direction code; its ordinal is 0=up, 1=down, 2=left, 3=right.
     * @return the nearest filled, resting token in that direction, or null if none.
     */
    public Token findRestingToken(Token token, int direction) {
        // The search skips empty and moving cells and stops at the first resting filled cell.
        Token[][] grid = this.cells;
        switch (Direction.ordinal(direction)) {
            case 0:  // Up: search upward from token's row
                // A token on the edge has nothing beyond it, so null is returned at once.
                if (token.row - 1 < 0) return null;
                for (int r = token.row - 1; r >= 0; r--) {
                    Token above = grid[token.column][r];
                    if (above.state == 2 && !above.moving) {
                        return above;  // found the nearest resting token upward
                    }
                }
                return null;
            case 1:  // Down: search downward from token's row
                if (token.row + 1 >= 8) return null;
                for (int r = token.row + 1; r < 8; r++) {
                    Token below = grid[token.column][r];
                    if (below.state == 2 && !below.moving) {
                        return below;
                    }
                }
                return null;
            case 2:  // Left: search leftward from token's column
                if (token.column - 1 < 0) return null;
                for (int c = token.column - 1; c >= 0; c--) {
                    Token left = grid[c][token.row];
                    if (left.state == 2 && !left.moving) {
                        return left;
                    }
                }
                return null;
            case 3:  // Right: search rightward from token's column
                if (token.column + 1 >= 8) return null;
                for (int c = token.column + 1; c < 8; c++) {
                    Token right = grid[c][token.row];
                    if (right.state == 2 && !right.moving) {
                        return right;
                    }
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * Forwards an event to the listener, if any, with 0 as the last argument.
     *
     * @param eventCode event identifier.
     * @param posX      first event value.
     * @param posY      second event value.
     */
    public void emitEvent(int eventCode, int posX, int posY) {
        if (this.listener != null) {
            // The fourth launchBall argument is always 0 for plain events.
            this.listener.launchBall(eventCode, posX, posY, 0);
        }
    }

    /**
     * Forwards a message to the listener, if any, using event code 6.
     *
     * @param messageType message type identifier.
     * @param msgData     message value.
     * @param msgX        further message value.
     */
    public void emitMessage(int messageType, int msgData, int msgX) {
        if (this.listener != null) {
            // Event code 6 marks a message; the three values are passed on in order.
            this.listener.launchBall(6, messageType, msgData, msgX);
        }
    }


    /**
     * Pulls resting tokens from the far side toward the given cell: the nearest
     * filled token slides into the current cell, then the next cell on that side
     * becomes current, until no token or no free cell is left.
     *
     * @param token     the cell the chain starts at.
     * @param direction the direction code; its ordinal is 0=up, 1=down, 2=left, 3=right.
     */
    public void slideChain(Token token, int direction) {
        switch (Direction.ordinal(direction)) {
            case 0:  // Up: tokens below move upward
                while (true) {
                    // Nearest resting token below the current cell
                    Token next = findRestingToken(token, 2);
                    if (next == null) {
                        return;  // no token left to pull
                    }
                    // moveTo only starts an animation; the grid itself is unchanged until
                    // stepToken finishes. So the same resting token can be found again on the next
                    // pass.
                    next.moveTo(token);
                    // Continue with the cell below
                    token = findNeighbor(token, 2);
                    if (token == null) {
                        return;  // No further cell; chain slide complete
                    }
                }
            case 1:  // Down: tokens above move downward
                while (true) {
                    Token next = findRestingToken(token, 1);
                    if (next == null) {
                        return;  // no token left to pull
                    }
                    next.moveTo(token);
                    token = findNeighbor(token, 1);
                    if (token == null) {
                        return;
                    }
                }
            case 2:  // Left: tokens on the right move leftward
                while (true) {
                    Token next = findRestingToken(token, 4);
                    if (next == null) {
                        return;
                    }
                    next.moveTo(token);
                    token = findNeighbor(token, 4);
                    if (token == null) {
                        return;
                    }
                }
            case 3:  // Right: tokens on the left move rightward
                while (true) {
                    Token next = findRestingToken(token, 3);
                    if (next == null) {
                        return;
                    }
                    next.moveTo(token);
                    token = findNeighbor(token, 3);
                    if (token == null) {
                        return;
                    }
                }
            default:  // Invalid direction: no chain-slide to perform
                return;
        }
    }

}
