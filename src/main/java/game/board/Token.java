package game.board;

import app.image.AnimatedSprite;
import util.Direction;

import android.graphics.Point;

/**
 * One grid cell. In this code, state 1 is empty, state 2 holds a piece and state 4 is mid-effect.
 * column and row never change; a moving token animates toward another cell.
 */
public final class Token {

    public final int column;
    public final int row;
    public int state;
    public final Board board;

    public int tokenColor;

    public int steps;
    public int stepX;
    public int stepY;
    public int offsetX;
    public int offsetY;
    public Token target;
    public boolean moving;

    public int effect;
    public int speed;
    public int progress;

    public Token(Board board, int column, int row) {
        this.board = board;
        this.column = column;
        this.row = row;
        state = 1;
        // -65536 is opaque red as an ARGB int.
        tokenColor = -65536;
        sprite = null;
        timer = 0;
        moving = false;
        frames = 0;
    }

    // Returns the token to the empty state

    public void reset() {
        state = 1;
        sprite = null;
        timer = 0;
        moving = false;
        frames = 0;
    }

    public AnimatedSprite sprite;
    // Starts the given effect once; the second argument slows down the second effect kind
    public void trigger(int effectValue, int speedValue) {
        // Prevents re-triggering if token is already in trigger state
        if (state == 4) {
            return;
        }
        this.effect = effectValue;
        state = 4;

        int dir = Direction.ordinal(effectValue);
        switch (dir) {
            case 0:
                this.alpha = 255;
                spin = 42;
                break;
            case 1:
                // A larger speedValue gives a smaller per-frame step, and the step is clamped to
                // at least 1.
                this.speed = board.view.effectDistance / (speedValue + 6);
                if (this.speed < 1) {
                    this.speed = 1;
                }
                this.progress = 0;
                break;
            default:
                break;
        }
    }

    public int timer;
    public int spin;
    public int alpha;
    public int frames;
    // Initiates 6-frame movement animation by calculating per-frame deltas from current to target position
    public void moveTo(Token target) {
        Point start = board.cellCenter(this);
        Point end = board.cellCenter(target);

        int totalDx = end.x - start.x;
        int totalDy = end.y - start.y;

        // Prevents animation if start and end positions are identical
        if (totalDx == 0 && totalDy == 0) {
            return;
        }

        steps = 6;
        // Integer division truncates, so the six steps can fall a few pixels short of the target
        // centre. For example, a distance of 50 gives a step of 8, which totals 48.
        stepX = totalDx / 6;
        stepY = totalDy / 6;
        offsetX = 0;
        offsetY = 0;
        this.target = target;
        moving = true;
    }
}
