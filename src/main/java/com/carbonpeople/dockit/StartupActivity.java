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
        showLevelSelect();
    }

    @Override
    public void showLevelSelect() {
        showGameView(new CardGameScreen(this));
    }
}
