/*
 * Checks the rows of HighScoresActivity, LevelProgress persistence and LevelRepository group
 * totals. save writes a LevelProgress with the given fields through the activity's preferences
 * before anything is built from them.
 */
package com.carbonpeople.dockit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ads.config.LevelRepository;

import app.game.BaseActivity;
import app.level.LevelProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HighScoresTest {
    private BaseActivity context;

    @Before
    public void setUp() {
        context = Robolectric.buildActivity(BaseActivity.class).create().get();
    }

    private LevelProgress save(String level, boolean won, int ranking, int tries, int score) {
        LevelProgress progress = new LevelProgress(level);
        progress.won = won;
        progress.ranking = ranking;
        progress.tries = tries;
        progress.score = score;
        progress.save(context);
        return progress;
    }

    private static int imageOf(View row, int id) {
        // Gives the resource id the row's image drawable was created from, so icons are compared
        // by id.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void theListShowsEachLevelsSavedResult() {
        save("E01", true, 3, 2, 120);
        save("E02", false, 0, 4, 0);
        // The activity's content view holds the list as its first child.
        ViewGroup content = Robolectric.buildActivity(HighScoresActivity.class).setup().get().findViewById(android.R.id.content);
        ListView list = (ListView) content.getChildAt(0);
        // One row per level, 59 in all; unsaved levels still get rows.
        assertEquals(59, list.getAdapter().getCount());
        // The won level shows its title, icons, try count and score, with the tries and score
        // views visible.
        View won = list.getAdapter().getView(0, null, list);
        assertEquals("01", text(won, R.id.title).getText().toString());
        assertEquals(2131165328, imageOf(won, R.id.level_icon));
        assertEquals(2131165451, imageOf(won, R.id.medal_icon));
        assertEquals("Tries: 2", text(won, R.id.tries).getText().toString());
        assertEquals(View.VISIBLE, text(won, R.id.tries).getVisibility());
        assertEquals("120", text(won, R.id.score_gained).getText().toString());
        assertEquals(View.VISIBLE, text(won, R.id.score_gained).getVisibility());
        // A tried but lost level shows a different medal and completion text and still counts its
        // 4 tries.
        View tried = list.getAdapter().getView(1, null, list);
        assertEquals(2131165448, imageOf(tried, R.id.medal_icon));
        assertEquals(context.getString(2131689537), text(tried, R.id.complete_pct).getText().toString());
        assertEquals("Tries: 4", text(tried, R.id.tries).getText().toString());
        // A level never saved shows another completion text and hides both tries and score, using
        // INVISIBLE rather than GONE.
        View never = list.getAdapter().getView(2, null, list);
        assertEquals(context.getString(2131689536), text(never, R.id.complete_pct).getText().toString());
        assertEquals(View.INVISIBLE, text(never, R.id.tries).getVisibility());
        assertEquals(View.INVISIBLE, text(never, R.id.score_gained).getVisibility());
    }

    @Test
    public void progressSurvivesSaveAndLoadAndABadScoreReadsAsZero() {
        save("E07", true, 4, 9, 1234);
        LevelProgress loaded = new LevelProgress("E07");
        loaded.load(context);
        assertEquals(1234, loaded.score);
        assertEquals(4, loaded.ranking);
        assertEquals(9, loaded.tries);
        assertEquals(true, loaded.won);
        // The score is stored encoded under its own key; passing the stored text through xorCipher
        // gives back "1234".
        assertEquals("1234", LevelProgress.xorCipher(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("LEVELV2_E07_SCOREENC", "")));
        // Stored text that does not decode to a number loads as a score of 0 instead of failing.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("LEVELV2_E07_SCOREENC", "Q").commit();
        loaded.load(context);
        assertEquals(0, loaded.score);
    }

    @Test
    public void computeScoreRoundsUpFromNinetyNineAndAHalfAndGivesZeroForAnEmptyGroup() {
        for (int level = 1; level <= 59; level++) {
            // Level 1 gets ranking 4 and the other 58 get 5, giving 4 + 290 = 294 points.
            save(String.format("E%02d", level), true, level == 1 ? 4 : 5, 1, 1);
        }
        LevelRepository catalog = new LevelRepository(context);
        // 294 of 295 points is 99.66%.
        assertEquals(100, catalog.computeScore(context, 0));
        // Group 1 has no levels and scores 0.
        assertEquals(0, catalog.computeScore(context, 1));
    }

    @Test
    public void findIndicesByGroupListsTheGroupInOrder() {
        LevelRepository catalog = new LevelRepository(context);
        // Group 0 lists all 59 levels in index order, so entry 58 is index 58 with code "E59";
        // group 1 yields an empty array.
        int[] group = catalog.findIndicesByGroup(0);
        assertEquals(59, group.length);
        assertEquals(58, group[58]);
        assertEquals("E59", catalog.getItem(group[58]).levelCode);
        assertArrayEquals(new int[0], catalog.findIndicesByGroup(1));
    }
}
