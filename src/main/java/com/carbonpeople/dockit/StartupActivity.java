package com.carbonpeople.dockit;

import android.os.Bundle;

import app.bricks.CardGameScreen;
import app.game.GameActivity;

/**
 * The launcher: opens on the level select.
 */
public final class StartupActivity extends GameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The level select is the first screen.
        showLevelSelect();
    }

    @Override
    public void showLevelSelect() {
        showGameView(new CardGameScreen(this));
    }

    /** In the level select, Back closes the intro overlay, then pages back; on the landing page it leaves. */
    @Override
    public void onBackPressed() {
        // Before ready, the screen has not laid out, so Back falls through to the default.
        if (gameView instanceof CardGameScreen && gameView.ready) {
            CardGameScreen screen = (CardGameScreen) gameView;
            if (screen.overlay.active || screen.pageNumber > 1) {
                // goBack closes the overlay first, then pages back.
                screen.goBack();
                return;
            }
        }
        super.onBackPressed();
    }
}
