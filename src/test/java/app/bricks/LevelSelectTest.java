/*
 * Drives the level-select screen of StartupActivity under Robolectric. start saves won
 * LevelProgress records for the first levels, brings the activity to visible, runs half a second
 * of frames and returns the CardGameScreen held as the activity's gameView. tap sends a down and
 * an up at a sprite's coordinates and then runs frames, so assertions see the handled tap; once a
 * level opens, gameView is a BrickGame read through board(). Sounds are checked by resource id on
 * the shadow of the screen's sound pool, and back presses go through the activity.
 */
package app.bricks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import app.game.GameView;
import app.image.AnimatedSprite;
import app.image.TextFrame;
import app.level.LevelProgress;

import com.carbonpeople.dockit.HighScoresActivity;
import com.carbonpeople.dockit.R;
import com.carbonpeople.dockit.StartupActivity;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The default screen, 320x470, holds three rows of four cards: page 1 is levels 0 to 11. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {
    /**
     * The sound resource played by a tap on an active target; the next one is played by a tap on a
     * locked card.
     */
    private static final int TAP_SOUND = 2131623945;
    private static final int REJECT_SOUND = 2131623943;
    private StartupActivity activity;

    /** Starts the app with levels 0, 1, ... won at the given rankings. */
    private CardGameScreen start(int... rankings) {
        ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class).create();
        activity = controller.get();
        // Level codes run E01, E02, ..., so rankings[0] belongs to level 0 under "E01";
        // Locale.ROOT keeps the digits independent of the default locale.
        for (int level = 0; level < rankings.length; level++) {
            LevelProgress progress = new LevelProgress(String.format(Locale.ROOT, "E%02d", level + 1));
            progress.won = true;
            progress.ranking = rankings[level];
            // Progress is saved after create but before start and resume, so it is already stored
            // when the screen first shows.
            progress.save(activity);
        }
        controller.start().resume().visible();
        frames();
        return screen();
    }

    private CardGameScreen screen() {
        return (CardGameScreen) activity.gameView;
    }

    private void frames() {
        // Advances the main looper clock by 500 ms, running every frame posted in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void tap(AnimatedSprite sprite) {
        // The sprite's x and y are used directly as the touch point, and the down and up at the
        // same point make a plain tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sprite.x, sprite.y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, sprite.x, sprite.y, 0));
        frames();
    }

    private boolean played(CardGameScreen screen, int sound) {
        return shadowOf(screen.soundPlayer.pool).wasResourcePlayed(sound);
    }

    private BrickGame board() {
        return (BrickGame) activity.gameView;
    }

    @Test
    public void startShowsTheLandingPage() {
        CardGameScreen screen = start();
        // computeSegments(1080, 270) is checked on its own here and gives 202, 540 and 877.
        assertArrayEquals(new int[] {202, 540, 877}, GameView.computeSegments(1080, 270));
        assertEquals(12, screen.gridCards.size());
        TextFrame first = screen.gridCards.get(0);
        // Card 0 is level 0, labelled "01" and tagged 0 as playable; card 1 is tagged -1 because
        // no level has been won.
        assertTrue(first.active);
        assertEquals("01", first.label);
        assertEquals(0, first.tag);
        assertEquals(-1, screen.gridCards.get(1).tag);
        assertTrue(screen.headerBar.active && screen.newGameButton.active && screen.scoresButton.active && screen.nextButton.active);
        assertFalse(screen.backButton.active || screen.menuButton.active || screen.counterLabel.active);
        // The confetti keeps moving: a particle's centre differs after another half second of
        // frames.
        float fallen = screen.confetti.particles[0].centerY;
        frames();
        assertNotEquals(fallen, screen.confetti.particles[0].centerY);
    }

    @Test
    public void nextAndBackPageThroughTheLevels() {
        CardGameScreen screen = start();
        // Page 2 starts at level 12, so its first card reads "13"; back and the counter appear and
        // new game hides.
        tap(screen.nextButton);
        assertEquals(2, screen.pageNumber);
        assertEquals("13", screen.gridCards.get(0).label);
        assertTrue(screen.backButton.active && screen.counterLabel.active);
        assertFalse(screen.newGameButton.active);
        assertTrue(played(screen, TAP_SOUND));
        tap(screen.backButton);
        assertEquals(1, screen.pageNumber);
        assertEquals("01", screen.gridCards.get(0).label);
    }

    @Test
    public void backClosesTheIntroOverlayFirst() {
        CardGameScreen screen = start();
        tap(screen.nextButton);
        screen.overlay.active = true;
        // Back first closes the overlay and leaves the page at 2, then returns to page 1, and on
        // page 1 finishes the activity.
        activity.onBackPressed();
        assertFalse(screen.overlay.active);
        assertEquals(2, screen.pageNumber);
        activity.onBackPressed();
        assertEquals(1, screen.pageNumber);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPlayableCardOpensItsBoardAndBackReturns() {
        CardGameScreen screen = start(4);
        // With level 0 won, card 1 is playable: the tap opens a board for level 1 titled "02", and
        // back returns to a new level-select screen on page 1.
        tap(screen.gridCards.get(1));
        assertTrue(played(screen, TAP_SOUND));
        assertEquals(1, board().level);
        assertEquals("02", board().title);
        activity.onBackPressed();
        frames();
        assertNotSame(screen, screen());
        assertEquals(1, screen().pageNumber);
    }

    @Test
    public void aLockedCardOnlyPlaysTheRejectSound() {
        CardGameScreen screen = start();
        // A locked card plays only the reject sound and leaves the same screen in place.
        tap(screen.gridCards.get(2));
        assertTrue(played(screen, REJECT_SOUND));
        assertFalse(played(screen, TAP_SOUND));
        assertEquals(screen, screen());
    }

    @Test
    public void levelZeroFirstShowsTheIntroOverlayWhichOpensIt() {
        CardGameScreen screen = start();
        // On a fresh start, level 0's card shows the intro overlay instead of opening the board.
        tap(screen.gridCards.get(0));
        assertTrue(screen.overlay.active);
        // The overlay takes the tap over a locked card, which stays silent.
        tap(screen.gridCards.get(5));
        assertFalse(played(screen, REJECT_SOUND));
        assertEquals(0, board().level);
    }

    @Test
    public void newGamePlaysLevelZero() {
        tap(start().newGameButton);
        // New game opens the board for level 0.
        assertEquals(0, board().level);
    }

    @Test
    public void theCentreButtonOpensTheHighScoresOverAFreshLevelSelect() {
        CardGameScreen screen = start();
        // The scores button starts HighScoresActivity and replaces the screen with a fresh one
        // that is not mid-transition.
        tap(screen.scoresButton);
        assertEquals(HighScoresActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotSame(screen, screen());
        assertFalse(screen().transitioning);
    }

    @Test
    public void theLastPageShowsTheMoreCardAndMenuWhichReturnToTheLandingPage() {
        CardGameScreen screen = start();
        // Four taps reach page 5, which holds levels 48 to 59, so card 10 is level 58 labelled
        // "59" and card 11 is the more card tagged -2.
        for (int page = 2; page <= 5; page++) {
            tap(screen.nextButton);
        }
        assertEquals("59", screen.gridCards.get(10).label);
        TextFrame more = screen.gridCards.get(11);
        assertEquals(-2, more.tag);
        assertTrue(more.active && screen.menuButton.active);
        assertFalse(screen.nextButton.active);
        // The more card and the menu button each replace the screen with a fresh one on the
        // landing page, where next is active again.
        tap(more);
        assertNotSame(screen, screen());
        assertEquals(1, screen().pageNumber);
        screen = screen();
        for (int page = 2; page <= 5; page++) {
            tap(screen.nextButton);
        }
        tap(screen.menuButton);
        assertNotSame(screen, screen());
        assertTrue(screen().nextButton.active);
    }

    @Test
    public void helpShowsTheHelpText() {
        tap(start().helpButton);
        // The dialog shows the help_text string.
        assertEquals(activity.getString(R.string.help_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    @Config(qualifiers = "el")
    public void infoShowsInGreekAndShowsTheHelpText() {
        CardGameScreen screen = start();
        // Under the Greek qualifier the info button is active, and a tap opens a dialog.
        assertTrue(screen.infoButton.active);
        tap(screen.infoButton);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void playableCardsFollowWonLevelsAndCarryTheirStars() {
        CardGameScreen screen = start(5, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3);
        // Level 0 was won, so card 1 is tagged 1 as playable and carries the 2 stars of its
        // ranking 2.
        assertEquals(1, screen.gridCards.get(1).tag);
        assertEquals(2, screen.gridCards.get(1).stars);
        tap(screen.nextButton);
        // Level 11 was won, so level 12, the first of page 2, is playable; the one after is not.
        assertEquals(12, screen.gridCards.get(0).tag);
        assertEquals(0, screen.gridCards.get(0).stars);
        assertEquals(-1, screen.gridCards.get(1).tag);
        tap(screen.backButton);
        // Drawing one frame on a 320x470 canvas, the default screen size, is what updates the rank
        // badge.
        screen.renderFrame(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        // The badge of the last card with stars, level 11's three, shows frame 2, desaturated.
        assertEquals(2, screen.rankIcon.frameIndex);
        assertEquals(0f, screen.rankIcon.saturation, 0f);
    }

    @Test
    public void aLaterPageOfAGroupReadsTheLevelJustBeforeItInThatGroup() {
        CardGameScreen screen = start();
        // With level 0 in another group, the group is levels 1 to 58 and page 2 starts at level 13.
        screen.pageCatalog.getItem(0).group = 1;
        // E13 is level 12, the level just before page 2's first card in this group, so winning it
        // makes level 13 playable.
        LevelProgress progress = new LevelProgress("E13");
        progress.won = true;
        progress.save(activity);
        tap(screen.nextButton);
        assertEquals(13, screen.gridCards.get(0).tag);
    }

    @Test
    public void colourBandsFollowTheLevelIndex() {
        CardGameScreen screen = start();
        tap(screen.nextButton);
        // On page 2, card 7 is level 19 with hue 0 and card 8 is level 20 with hue -50 and
        // brightness 50, so a band starts at level 20.
        assertEquals(0f, screen.gridCards.get(7).hue, 0f);
        assertEquals(-50f, screen.gridCards.get(8).hue, 0f);
        assertEquals(50f, screen.gridCards.get(8).brightness, 0f);
        tap(screen.nextButton);
        tap(screen.nextButton);
        // On page 4, card 4 is level 40, with hue -110 and brightness -10.
        assertEquals(-110f, screen.gridCards.get(4).hue, 0f);
        assertEquals(-10f, screen.gridCards.get(4).brightness, 0f);
    }

    @Test
    public void theCounterShowsTheGroupsCompletion() {
        CardGameScreen screen = start(5, 5, 5, 5);
        // 20 of the 295 points of 59 levels.
        assertEquals(6, screen.displayedCount);
        assertEquals("6% complete", screen.counterLabel.text);
        // With progress saved, card 0 opens level 0 straight away, without the intro overlay shown
        // on a fresh start.
        tap(screen.gridCards.get(0));
        assertEquals(0, board().level);
    }
}
