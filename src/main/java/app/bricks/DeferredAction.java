package app.bricks;

import app.game.GameActivity;

/**
 * Runs later against a CardGameScreen. Kinds 0 and 1 change its state to 0 and 2, kinds 2 and 3
 * both change it to 5, and any other kind forwards pendingLevel to the activity.
 */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final CardGameScreen target;

    public DeferredAction(CardGameScreen screen, int kind) {
        this.kind = kind;
        this.target = screen;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                target.changeState(0);
                break;
            case 1:
                target.changeState(2);
                break;
            case 2:
                target.changeState(5);
                break;
            case 3:
                target.changeState(5);
                break;
            default:
                // Read when run, not when built. Nothing happens if the activity is null.
                int nextLevel = target.pendingLevel;
                GameActivity activity = target.activity;
                if (activity != null) {
                    activity.handleEvent(1, nextLevel);
                }
                break;
        }
    }
}
