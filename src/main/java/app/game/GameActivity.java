package app.game;

import android.app.AlertDialog;
import android.content.Intent;

import app.bricks.BrickGame;

import com.carbonpeople.dockit.HighScoresActivity;
import com.carbonpeople.dockit.R;

/**
 * Shows one GameView at a time and takes its events: 1 opens a level's board, 2 is a state change
 * of the screen, 3 asks for help.
 */
public abstract class GameActivity extends BaseActivity {
    public GameView gameView;

    /** Shows a new level select, on its landing page. */
    public abstract void showLevelSelect();

    /**
     * The replaced view is detached, which stops its frame loop.
     */
    public final void showGameView(GameView view) {
        gameView = view;
        setContentView(view);
    }

    public void handleEvent(int event, int value) {
        switch (event) {
            case 1:
                // Each opening builds a new board, so no state carries over from an earlier visit.
                showGameView(new BrickGame(this, value));
                break;
            case 2:
                // State 0 is a new game, 2 the high scores (over a fresh level select) and 5 the
                // landing page.
                if (value == 0) {
                    // A new game opens level 0.
                    handleEvent(1, 0);
                } else if (value == 2) {
                    startActivity(new Intent(this, HighScoresActivity.class));
                    showLevelSelect();
                } else if (value == 5) {
                    showLevelSelect();
                }
                break;
            case 3:
                // OK has no listener, so the dialog only closes.
                new AlertDialog.Builder(this).setMessage(R.string.help_text)
                        .setPositiveButton(android.R.string.ok, null).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back from a board returns to the level select instead of leaving the activity.
        if (gameView instanceof BrickGame) {
            showLevelSelect();
        } else {
            super.onBackPressed();
        }
    }
}
