package shapes;

import java.util.ArrayList;

/**
 * The bag of pieces a board deals from.
 */
public final class BrickSet {
    /**
     * Raw list, so the element type is not checked here.
     */
    public ArrayList pieces;
}
