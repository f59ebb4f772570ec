/*
 * Builds a plain list of every level and its saved result as the whole screen.
 */
package com.carbonpeople.dockit;

import android.os.Bundle;
import android.widget.ListView;

import ads.config.LevelRepository;

import app.bricks.HighScoreAdapter;
import app.game.BaseActivity;

import java.util.ArrayList;

/**
 * Lists every level with its saved result.
 */
public final class HighScoresActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LevelRepository catalog = new LevelRepository(this);
        // Progress is loaded before the catalog's list is handed to the adapter, so the rows can
        // show saved results.
        catalog.loadProgress(this);
        ListView list = new ListView(this);
        list.setAdapter(new HighScoreAdapter(this, (ArrayList) catalog.fallback));
        setContentView(list);
    }
}
