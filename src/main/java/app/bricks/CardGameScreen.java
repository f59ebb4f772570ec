/*
 * Runs the level-selection screen on top of GameView. layoutGame builds every sprite once: a
 * bottom row of buttons, a header, an overlay, a grid of level cards and confetti. It then loads
 * the first page from the catalog. Taps arrive through onSpriteTapped, which either pages through
 * the current group (goBack, or the next button into loadPage) or calls onOptionSelected.
 * onOptionSelected posts DeferredAction codes for the next frame and usually sets transitioning.
 * Each tick, updateGame moves the confetti and scales pressed buttons. renderFrame draws the
 * background and confetti, then only one of the message label, the overlay, or the cards and
 * buttons. pageNumber, currentGroup, displayedCount and the overlay's active flag are shared by
 * these methods.
 */
package app.bricks;

import app.image.AnimatedSprite;
import app.image.BitmapAnimator;
import app.image.BitmapLoader;
import app.image.FrameInfo;
import app.image.PathSprite;
import app.image.TextFrame;
import app.image.TextSprite;

import app.level.IntPair;
import app.level.LevelEntry;
import app.level.LevelProgress;

import ads.config.LevelRepository;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;

import com.carbonpeople.dockit.StartupActivity;

import java.util.ArrayList;
import java.util.Locale;

import app.game.GameActivity;
import app.game.GameView;
import app.game.SoundManager;

import util.Direction;

import util.CosineTable;

/**
 * Level selection screen – manages a paged grid of level cards,
 * handles level selection, card rendering, background, and navigation.
 */
public final class CardGameScreen extends GameView {

    /**
     * Plays the sounds registered in the constructor, using the same ids that are passed to
     * playSound.
     */
    public final SoundManager soundPlayer;

    /** Level catalog. */
    public final LevelRepository pageCatalog;

    /**
     * Card slots created by layoutGame in row-major order, four per row. loadPage fills them by
     * slot index, so the list size is the page capacity. The field is null until layoutGame runs.
     */
    public ArrayList<TextFrame> gridCards = null;
    /**
     * Sits at the header's top-right corner; updateGame flips it periodically while it is active.
     */
    public BitmapAnimator helpButton;
    /**
     * 1-based page within currentGroup. layoutGame sets it to 1 before the first loadPage, goBack
     * never goes below 1, and loadPage turns it into the slot offset (pageNumber - 1) * card
     * count.
     */
    public int pageNumber = 0;

    /**
     * loadPage stores its argument here, so the next and back buttons reload the same group.
     */
    public int currentGroup = 0;

    /**
     * Background bitmap plus its target size: left holds the screen width and top the screen
     * height. duration holds the value that renderFrame passes to Direction.ordinal.
     */
    public FrameInfo background;

    /**
     * Completed count last written by updateCounter. When this is zero, a level of 0 with the
     * overlay hidden makes onOptionSelected open the overlay.
     */
    public int displayedCount;
    /**
     * Set in onOptionSelected before DeferredAction code 4 is posted, so the action can read it on
     * a later frame.
     */
    public int pendingLevel;

    /**
     * Ticks since helpButton last flipped. It resets after passing 88, so at the requested 22 fps
     * a flip starts about every four seconds (89 / 22).
     */
    public int     idleFrames  = 0;
    /**
     * Set when a leaving action is posted. While it is true, updateGame stops after the confetti,
     * and renderFrame shows only the background, confetti and messageLabel.
     */
    public boolean transitioning = false;

    /** Template card whose look is copied onto the grid cards. */
    public TextFrame templateCard;

    /** Area holding the level card grid. */
    public Rect gridBounds;

    /**
     * backButton and newGameButton share the left slot, and menuButton shares nextButton's slot.
     * loadPage sets their active flags so only one of each pair shows.
     */
    public BitmapAnimator backButton;
    public BitmapAnimator newGameButton;
    public BitmapAnimator nextButton;
    public BitmapAnimator scoresButton;
    public BitmapAnimator menuButton;

    /**
     * Banner at the top; its width and edges are used to size and place the overlay and
     * helpButton.
     */
    public PathSprite headerBar;

    /**
     * While active, this panel swallows every tap in onSpriteTapped, and renderFrame draws it in
     * place of the grid and bottom buttons.
     */
    public BitmapAnimator overlay;

    /**
     * Mirrors helpButton horizontally and raises the same listener event, 3. It is active only
     * when the default locale's language is "el".
     */
    public BitmapAnimator infoButton;

    /**
     * One shared sprite with five frames. renderFrame moves it onto each card that has stars and
     * shows frame stars - 1.
     */
    public AnimatedSprite rankIcon;

    /**
     * One shared sprite drawn on each card whose tag is negative and not -2.
     */
    public AnimatedSprite lockIcon;

    public TextSprite messageLabel;

    /**
     * Shows the formatted completed count; loadPage activates it only on pages after the first.
     */
    public TextSprite counterLabel;

    /**
     * Particles moved by updateConfetti and drawn as circles behind everything but the background.
     * It is created last in layoutGame.
     */
    public ConfettiSystem confetti;

    /**
     * Creates the screen.
     *
     * @param ctx Activity context
     */
    public CardGameScreen(StartupActivity ctx) {
        super(ctx);
        // Only the catalog and sounds are set up here; the sprites wait for layoutGame, which
        // sizes them from the view's width and height.
        pageCatalog = new LevelRepository(ctx);
        soundPlayer = new SoundManager(ctx);
        soundPlayer.addSound(2131623945, 1); // button tap
        soundPlayer.addSound(2131623943, 0); // reject / wrong
    }

    /**
     * Responds to a touch release on any sprite.
     *
     * @param sprite The sprite that was touched
     */
    @Override
    public final void onSpriteTapped(BitmapAnimator sprite) {
        // --- overlay takes priority over other buttons ---
        if (overlay.active) {
            if (sprite == overlay) {
                // This call runs before the overlay is hidden on purpose. With overlay.active
                // still true, onOptionSelected takes the level branch for level 0 and does not
                // reopen the overlay.
                onOptionSelected(0);
                overlay.active = false;
            }
            // Any other sprite is ignored while the overlay shows, so the grid and buttons cannot
            // be pressed through it.
            return;
        }

        // --- interactive sprites ---
        if (sprite == backButton)          goBack();
        else if (sprite == helpButton)     notifyListener(3);
        else if (sprite == infoButton)     notifyListener(3);
        else if (sprite == nextButton) {
            // Paging forward only bumps pageNumber and reloads the same catalog group. loadPage
            // turns pageNumber into a slot offset within that group.
            pageNumber++;
            soundPlayer.playSound(2131623945);
            loadPage(currentGroup);
        }
        else if (sprite == newGameButton) {
            soundPlayer.playSound(2131623945);
            // Code 0 is posted without setting transitioning, so the screen keeps updating and
            // drawing normally until the action runs.
            DeferredAction action_ = new DeferredAction(this, 0);
            postOnNextFrame(action_);
        }
        else if (sprite == scoresButton) {
            soundPlayer.playSound(2131623945);
            // Setting transitioning before posting makes the very next frame show only
            // messageLabel.
            transitioning = true;
            DeferredAction action_ = new DeferredAction(this, 1);
            postOnNextFrame(action_);
        }
        else if (sprite == menuButton) {
            soundPlayer.playSound(2131623945);
            transitioning = true;
            DeferredAction action_ = new DeferredAction(this, 2);
            postOnNextFrame(action_);
        }
        else if (gridCards.contains(sprite)) {
            // A card's tag holds its level. loadPage puts -1 on locked or empty slots and -2 on
            // the trailing arrow card, and onOptionSelected sorts these cases out.
            onOptionSelected(sprite.tag);
        }
        // --- overlay dismiss ---
        else if (sprite == overlay) {
            // Hiding the overlay first changes what onOptionSelected(0) does: with displayedCount
            // 0 it reopens the overlay, otherwise it starts level 0.
            overlay.active = false;
            onOptionSelected(0);
        }
    }

    /**
     * Handles level grid selection.
     *
     * @param level Level index to select
     */
    public final void onOptionSelected(int level) {
        // --- specific level has been chosen ---
        if (overlay.active || level != 0 || displayedCount != 0) {
            // This block is skipped only when the overlay is hidden, the level is 0 and
            // displayedCount is 0. For example, tapping the level-0 card with count 0 opens the
            // overlay, while with count 3 it starts level 0. Tag -2 marks the arrow card, which
            // posts code 3.
            if (level == -2) {
                soundPlayer.playSound(2131623945);
                transitioning = true;
                DeferredAction action_ = new DeferredAction(this, 3);
                postOnNextFrame(action_);
                return;
            }
            // Any other negative tag, such as -1 on a locked card, only plays the reject sound.
            if (level < 0) {
                soundPlayer.playSound(2131623943);
                return;
            }
            // pendingLevel must be stored before code 4 is posted, because the action runs on a
            // later frame.
            pendingLevel = level;
            transitioning = true;
            soundPlayer.playSound(2131623945);
            DeferredAction action_ = new DeferredAction(this, 4);
            postOnNextFrame(action_);
            return;
        }
        // --- nothing completed yet, show the overlay ---
        overlay.active = true;
    }

    /**
     * Updates the completed-level counter.
     */
    public final void updateCounter() {
        // --- compute current completed count ---
        int page_ = pageCatalog.type;
        // Counts completed levels from the catalog's type, not from the page currently
        // shown. The count also feeds the overlay rule in onOptionSelected.
        int completed_ = pageCatalog.computeScore(activity, page_);
        String text_ = String.format(activity.getString(2131689657), completed_);
        counterLabel.setText(text_);
        // layoutGame calls this before the first loadPage, so displayedCount is set before any tap
        // is handled.
        displayedCount = completed_;
    }

    /**
     * Confetti always moves each tick, but the help-button timer and press scaling pause while
     * transitioning.
     */
    @Override
    public final void updateGame() {
        updateConfetti();
        if (transitioning) return;
        // --- idle animation timer ---
        AnimatedSprite idle_ = helpButton;
        // idle_ is helpButton. The timer counts only while the button is active, and each reset
        // starts a single flip from rotation 0.
        if (idle_.active) {
            idleFrames++;
            if (idleFrames > 88) {
                idleFrames = 0;
                idle_.rotation = 0;
                idle_.flipping = true;
                idle_.flipCount = 1;
            }
        }
        // --- pressed-state scaling ---
        pulseButton(backButton);
        pulseButton(newGameButton);
        pulseButton(nextButton);
        pulseButton(scoresButton);
        pulseButton(menuButton);
        pulseButton(helpButton);
        // Grid cards get the same press scaling; pageNumber is at least 1 once layoutGame has run.
        if (pageNumber >= 1) {
            for (int h = 0; h < gridCards.size(); h++) {
                pulseButton(gridCards.get(h));
            }
        }
    }

    /**
     * Advances confetti particle physics by one step.
     */
    private void updateConfetti() {
        // --- update each particle ---
        ConfettiSystem p_ = confetti;
        // Only the first total particles are moved here, and renderFrame draws the same range.
        int count_ = p_.total;
        // A quarter of the screen height, divided per particle by depth times fps. For
        // example, height 2000, depth 4 and fps 25 gives 5 px per step, so deeper
        // particles fall more slowly.
        float fallRate_ = height / 4f;
        for (int i_ = 0; i_ < count_; i_++) {
            Particle part_ = p_.particles[i_];
            float dy_ = fallRate_ / (part_.depth * part_.owner.fps);
            part_.centerY += dy_;
            RectF dest_ = part_.bounds;
            Rect bounds_ = part_.owner.bounds;
            // A particle that falls past the bottom wraps to the top, at an x from
            // CosineTable.between kept baseSize inside both side edges. Its left and right are
            // updated only here, because x changes only on a wrap.
            if (part_.centerY > bounds_.bottom) {
                part_.centerY = bounds_.top;
                part_.centerX = CosineTable.between(bounds_.left + part_.baseSize,
                    bounds_.right - part_.baseSize);
                dest_.left   = part_.centerX - part_.radius;
                dest_.right  = part_.centerX + part_.radius;
            }
            // Top and bottom are refreshed every step, so bounds stays a square of side 2 * radius
            // around the centre, which renderFrame turns back into a circle.
            dest_.top    = part_.centerY - part_.radius;
            dest_.bottom = part_.centerY + part_.radius;
            // Alpha swings between 100 and 255 by fadeRate per step. For example, from 255 with
            // fadeRate 5 the 32nd step gives 95, which is clamped to 100 and switches back to
            // brightening.
            if (part_.brightening) {
                part_.alpha += part_.fadeRate;
                if (part_.alpha > 255f) {
                    part_.alpha = 255f;
                    part_.brightening = false;
                }
            } else {
                part_.alpha -= part_.fadeRate;
                if (part_.alpha < 100f) {
                    part_.alpha = 100f;
                    part_.brightening = true;
                }
            }
        }
    }

    /**
     * Shrinks a visible, pressed button to 0.94 unless its mode is 2, and otherwise restores
     * both axes to 1 and sets identityScale. Invisible buttons are left untouched, so a button hidden
     * while pressed keeps its shrunken scale until it is shown again.
     */
    public static void pulseButton(BitmapAnimator button_) {
        if (!button_.active) return;
        if (button_.pressed && button_.mode != 2) {
            // The check avoids calling setScale again on every tick while the button is held.
            if (button_.scaleX != 0.94f) {
                button_.setScale(0.94f);
            }
        } else if (button_.scaleX != 1.0f || button_.scaleY != 1.0f) {
            button_.scaleY = 1.0f;
            button_.scaleX = 1.0f;
            button_.identityScale = true;
        }
    }

    /**
     * Renders the complete scene.
     *
     * @param canvas Target canvas
     */
    @Override
    public final void renderFrame(Canvas canvas) {
        // --- background ---
        canvas.drawRGB(0, 0, 0);
        // The canvas is cleared to black first, so any area the background bitmap does not cover
        // stays black.
        FrameInfo bg_ = background;
        if (bg_.bitmap != null) {
            // Modes 1 and 2 draw through source and destination rects sized left by top, which are
            // the screen width and height recorded in layoutGame.
            int n_ = Direction.ordinal(bg_.duration);
            if (n_ == 0)      canvas.drawBitmap(bg_.bitmap, 0, 0, null);
            else if (n_ == 1) {
                int hBg_ = bg_.top;
                int wBg_ = bg_.left;
                Rect src_ = new Rect(0, 0, wBg_, hBg_);
                Rect scaled_ = new Rect(0, 0, wBg_, hBg_);
                canvas.drawBitmap(bg_.bitmap, src_, scaled_, null);
            }
            else if (n_ == 2) {
                int hBg_ = bg_.top;
                int wBg_ = bg_.left;
                Rect src_ = new Rect(0, 0, wBg_, hBg_);
                Rect scaled_ = new Rect(0, 0, wBg_, hBg_);
                canvas.drawBitmap(bg_.bitmap, src_, scaled_, null);
            }
            else if (n_ == 3) {
                canvas.drawBitmap(bg_.bitmap, 0, 0, null);
            }
        }
        // --- render particles ---
        {
            ConfettiSystem s_ = confetti;
            int count2_ = s_.total;
            for (int i2_ = 0; i2_ < count2_; i2_++) {
                Particle part2_ = s_.particles[i2_];
                // The alpha is copied into the particle's paint each frame because updateConfetti
                // only changes the float field.
                int alpha_ = (int) part2_.alpha;
                part2_.paint.setAlpha(alpha_);
                RectF r_ = part2_.bounds;
                float cx_ = r_.centerX();
                float cy_ = r_.centerY();
                // The radius is recovered from the bounds width, matching the 2 * radius square
                // that updateConfetti maintains.
                float rd_ = r_.width() / 2f;
                canvas.drawCircle(cx_, cy_, rd_, part2_.paint);
            }
        }
        // --- transitioning: only show message label and return ---
        if (transitioning) {
            messageLabel.draw(canvas);
            return;
        }
        // --- header bar ---
        headerBar.draw(canvas);
        // --- info button ---
        infoButton.draw(canvas);
        // --- overlay: restrict grid and nav buttons ---
        if (overlay.active) {
            overlay.draw(canvas);
            return;
        }
        // --- level cards ---
        for (int h = 0; h < gridCards.size(); h++) {
            TextFrame card_ = gridCards.get(h);
            if (!card_.active) continue;
            gridCards.get(h).draw(canvas);
            // hideBadges suppresses both the star badge and the lock badge for a card.
            if (!card_.hideBadges) {
                // The badge sits at the card's top-right corner, pulled inward by an eighth of the
                // icon width; a 40 px icon is drawn 5 px left of the right edge and 5 px below the
                // top.
                if (card_.stars > 0) {
                    int inset_ = rankIcon.width / 8;
                    rankIcon.x = card_.getRight() - inset_;
                    rankIcon.y = card_.getTop() + inset_;
                    rankIcon.setFrame(card_.stars - 1);
                    // Only a five-star card gets saturation 1; one to four stars use saturation 0.
                    if (card_.stars == 5) {
                        rankIcon.saturation = 1.0f;
                        rankIcon.updateColorFilter();
                    } else {
                        rankIcon.saturation = 0.0f;
                        rankIcon.updateColorFilter();
                    }
                    rankIcon.draw(canvas);
                }
                // Selectable cards (tag 0 or more) and the arrow card (-2) get no lock. The lock's
                // offset is taken from rankIcon's width, not lockIcon's.
                if (card_.tag >= 0 || card_.tag == -2) continue;
                int offset_ = rankIcon.width / 6;
                lockIcon.x = card_.getRight() - offset_;
                lockIcon.y = card_.getTop() + offset_;
                lockIcon.draw(canvas);
            }
        }
        // --- nav buttons ---
        scoresButton.draw(canvas);
        backButton.draw(canvas);
        nextButton.draw(canvas);
        menuButton.draw(canvas);
        newGameButton.draw(canvas);
        helpButton.draw(canvas);
        counterLabel.draw(canvas);
    }

    /**
     * Builds everything once; when ready is set, the call returns at once. The order matters
     * because sizes chain: header from the bottom row, overlay and help button from the header,
     * and grid from both.
     */
    @Override
    public final void layoutGame() {
        if (ready) return;
        // The per-frame flip speeds set below divide by this rate, so a flip takes a fixed time at
        // the requested fps.
        setDesiredFps(22);
        setMaximumDroppedFrames(0);
        int fps_ = getDesiredFps();
        setProcessTouchEvents(true);
        // --- background ---
        int w_ = width;
        int h_ = height;
        FrameInfo b_ = new FrameInfo();
        b_.left = w_;
        b_.top = h_;
        b_.bitmap = null;
        b_.duration = 1;
        background = b_;
        {
            // Chooses one of four scalings: 0 stretches to the screen, 1 matches the height
            // keeping aspect, 2 matches the width keeping aspect, and 3 covers the screen and then
            // crops to it.
            int mode_ = Direction.ordinal(1);
            GameActivity ctx_ = activity;
            if (mode_ == 0) {
                Bitmap src2_ = BitmapLoader.loadBitmap(ctx_, 2131165305);
                // An already-fitting bitmap is kept as is; otherwise a scaled copy replaces it and
                // the decoded source is recycled.
                if (src2_.getWidth() == w_ && src2_.getHeight() == h_) {
                    b_.bitmap = src2_;
                } else {
                    b_.bitmap = Bitmap.createScaledBitmap(src2_, w_, h_, true);
                    src2_.recycle();
                }
            } else if (mode_ == 1) {
                Bitmap src2_ = BitmapLoader.loadBitmap(ctx_, 2131165305);
                if (src2_.getHeight() == h_) {
                    b_.bitmap = src2_;
                } else {
                    b_.bottom = h_;
                    // The width keeps the aspect ratio; for example, a 1000x500 image on a
                    // 1200-high screen becomes 2400x1200.
                    b_.right = h_ * src2_.getWidth() / src2_.getHeight();
                    b_.bitmap = Bitmap.createScaledBitmap(src2_, b_.right, b_.bottom, true);
                    src2_.recycle();
                }
            } else if (mode_ == 2) {
                Bitmap src2_ = BitmapLoader.loadBitmap(ctx_, 2131165305);
                if (src2_.getWidth() == w_) {
                    b_.bitmap = src2_;
                } else {
                    b_.right = w_;
                    b_.bottom = w_ * src2_.getHeight() / src2_.getWidth();
                    b_.bitmap = Bitmap.createScaledBitmap(src2_, b_.right, b_.bottom, true);
                    src2_.recycle();
                }
            } else if (mode_ == 3) {
                Bitmap src2_ = BitmapLoader.loadBitmap(ctx_, 2131165305);
                float scaleW_ = w_ / (float) src2_.getWidth();
                float scaleH_ = h_ / (float) src2_.getHeight();
                // Taking the larger ratio makes both sides reach the screen. For example, 1000x500
                // on 1080x1920 gives max(1.08, 3.84) = 3.84, scales to 3840x1920, then crops the
                // top-left 1080x1920.
                float scale_ = scaleW_ > scaleH_ ? scaleW_ : scaleH_;
                int nw_ = (int) (src2_.getWidth()  * scale_);
                int nh_ = (int) (src2_.getHeight() * scale_);
                // The clamps stop float truncation from leaving the bitmap a pixel short, which
                // would make the crop below throw.
                if (nh_ < h_) nh_ = h_;
                if (nw_ < w_) nw_ = w_;
                Bitmap scaled2_ = Bitmap.createScaledBitmap(src2_, nw_, nh_, true);
                b_.bitmap = Bitmap.createBitmap(scaled2_, 0, 0, w_, h_);
                // createBitmap may return the scaled bitmap itself when the crop covers all of it,
                // so that bitmap is recycled only when its size differs.
                if (scaled2_.getWidth() != w_ || scaled2_.getHeight() != h_) {
                    scaled2_.recycle();
                }
                // createScaledBitmap can return its source when no scaling is needed, hence the
                // identity check.
                if (src2_ != scaled2_) src2_.recycle();
            }
        }
        // --- layout nav buttons along the bottom ---
        int iw_ = width / 4;
        // Each bottom button is a square a quarter of the screen wide. origins_[0] serves both as
        // the leftmost x and as the row's distance from the bottom edge; [1] and [2] give the
        // other x positions.
        int[] origins_     = GameView.computeSegments(width, iw_);
        scoresButton = new BitmapAnimator(iw_, iw_, width, height, fps_);
        scoresButton.x = origins_[1];
        scoresButton.y = height - origins_[0];
        scoresButton.pressable = true;
        scoresButton.loadFrames(activity, new int[] { 2131165336 });
        touchManager.register(scoresButton);
        backButton = new BitmapAnimator(iw_, iw_, width, height, fps_);
        backButton.x = origins_[0];
        backButton.y = scoresButton.y;
        backButton.pressable = true;
        backButton.loadFrames(activity, new int[] { 2131165325 });
        touchManager.register(backButton);
        nextButton = new BitmapAnimator(iw_, iw_, width, height, fps_);
        nextButton.x = origins_[2];
        nextButton.y = scoresButton.y;
        nextButton.pressable = true;
        nextButton.loadFrames(activity, new int[] { 2131165331 });
        touchManager.register(nextButton);
        menuButton = new BitmapAnimator(iw_, iw_, width, height, fps_);
        menuButton.x = nextButton.x;
        menuButton.y = nextButton.y;
        menuButton.pressable  = true;
        menuButton.loadFrames(activity, new int[] { 2131165333 });
        // Starts hidden; at the end of loadPage it is shown exactly when nextButton is hidden.
        menuButton.active = false;
        touchManager.register(menuButton);
        newGameButton = new BitmapAnimator(iw_, iw_, width, height, fps_);
        newGameButton.x = origins_[0];
        newGameButton.y = scoresButton.y;
        newGameButton.pressable  = true;
        newGameButton.loadFrames(activity, new int[] { 2131165326 });
        touchManager.register(newGameButton);
        {
            // --- completion counter between the bottom buttons ---
            int meterWidth_ = (int)(nextButton.getLeft() - newGameButton.getRight());
            // The counter is as wide as the gap between newGameButton's right edge and
            // nextButton's left edge, and is centred on scoresButton's slot.
            counterLabel = new TextSprite(activity, meterWidth_, iw_, width, height, fps_);
            counterLabel.x = scoresButton.x;
            counterLabel.y = scoresButton.y;
            counterLabel.centerPivot();
            counterLabel.setPadding(iw_ / 5, iw_ / 5);
            counterLabel.active = false;
        }
        // --- header banner ---
        int hh_ = iw_ / 2;
        // The header's centre sits origins_[0] from the top, mirroring the bottom row. Its width
        // leaves a margin of barTop_ on each side.
        int barTop_ = origins_[0] - hh_;
        int spanWidth_  = width - barTop_ * 2;
        headerBar = new PathSprite(spanWidth_, iw_, width, height, fps_, 0);
        headerBar.loadFrame(activity, 2131165366);
        headerBar.x = width  / 2f;
        headerBar.y = barTop_ + hh_;
        // --- overlay sized from the header width ---
        int overlayW_ = headerBar.width * 90 / 100;
        int overlayH_ = overlayW_ * 800 / 600;
        overlay = new BitmapAnimator(overlayW_, overlayH_, width, height, fps_);
        overlay.x = width  / 2f;
        overlay.y = height / 2f;
        overlay.pressable = true;
        overlay.loadFrames(activity, new int[] { 2131165330 });
        overlay.active = false;
        touchManager.register(overlay);
        // --- help button, kept on screen at the header's top-right corner ---
        int infoSize_ = iw_ * 2 / 5;
        helpButton = new BitmapAnimator(infoSize_, infoSize_, width, height, fps_);
        int half_ = infoSize_ / 2;
        float hcx_ = headerBar.getRight();
        // Keeps the whole button on screen when the header corner lies within half a button of the
        // right or top edge.
        if (hcx_ + half_ > width) hcx_ = width - half_;
        float hcy_ = headerBar.getTop();
        if (hcy_ - half_ < 0) hcy_ = half_;
        helpButton.x = hcx_;
        helpButton.y = hcy_;
        helpButton.pressable = true;
        helpButton.loadFrames(activity, new int[] { 2131165442 });
        helpButton.rotation = 0;
        // Set from the requested fps, so one flip takes the same time whatever that rate is.
        helpButton.flipSpeed = 1080.0f / getDesiredFps();
        touchManager.register(helpButton);
        int info2_ = infoSize_ * 8 / 10;
        infoButton = new BitmapAnimator(info2_, info2_, width, height, fps_);
        infoButton.pressable = true;
        infoButton.loadFrame(activity, 2131165344);
        infoButton.y = helpButton.y;
        // Mirrored about the vertical centre line, at the same height as helpButton.
        infoButton.x = width - helpButton.x;
        boolean isGreek_  = Locale.getDefault()
            .getLanguage().equals("el");
        infoButton.active = isGreek_;
        touchManager.register(infoButton);
        // --- card grid area ---
        int margin_ = (int) newGameButton.getLeft() * 2;
        // The side margin is twice newGameButton's left edge. The gaps below the header and above
        // the buttons both equal the button row's distance from the screen bottom.
        float buttonY_ = newGameButton.y;
        int gap_ = (int) (height - buttonY_);
        gridBounds = new Rect();
        gridBounds.left   = margin_;
        gridBounds.right  = width - margin_;
        gridBounds.top    = (int) headerBar.y + gap_;
        gridBounds.bottom = (int) buttonY_ - gap_;
        int cardSize_ = gridBounds.width() / 5;
        gridCards = new ArrayList<>();
        int[] xPos_ = new int[4];
        int rows_   = 0;
        // Cards are a fifth of the grid width, and the four columns span the grid. With width 800,
        // cards are 160 and the step is 213, so centres fall at left + 80, 293, 506 and 719.
        int step_   = (gridBounds.width() - cardSize_) / 3;
        int x_      = gridBounds.left + cardSize_ / 2;
        for (int col = 0; col < 4; col++) {
            xPos_[col] = x_;
            x_ += step_;
        }
        // --- count rows that fit (always at least one) ---
        int y_ = gridBounds.top + cardSize_ / 2;
        // Rows use the column step, and a row is counted while a card centred there still fits
        // above gridBounds.bottom.
        do {
            rows_++;
            y_ += step_;
        } while (y_ <= gridBounds.bottom - cardSize_ / 2);
        // The centres are rebuilt from the top, because the counting loop only kept the row count.
        int[] yPos_ = new int[rows_];
        y_ = gridBounds.top + cardSize_ / 2;
        for (int row = 0; row < rows_; row++) {
            yPos_[row] = y_;
            y_ += step_;
        }
        for (int row = 0; row < rows_; row++) {
            for (int col = 0; col < 4; col++) {
                // rows_ * 4 cards are made, and loadPage uses that count as the page capacity.
                TextFrame d_ = new TextFrame(activity, cardSize_, cardSize_, width, height, fps_);
                d_.x = xPos_[col];
                d_.y = yPos_[row];
                d_.grayscaleEnabled = true;
                int textSize_ = cardSize_ * 3 / 7;
                // In pixels, so the text is 3/7 of the card size regardless of screen density.
                d_.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_);
                // Text is rendered again once hasShadow is set, so the last render reflects the
                // shadow setting.
                d_.renderText();
                d_.hasShadow = true;
                d_.renderText();
                // Cards start hidden; loadPage activates only the slots it fills.
                d_.active = false;
                d_.rotation = 0;
                d_.flipSpeed  = 1440f / fps_;
                gridCards.add(d_);
                touchManager.register(d_);
            }
        }
        // --- sample card template ---
        templateCard = new TextFrame(activity, cardSize_, cardSize_, width, height, fps_);
        // templateCard is neither registered for touches nor drawn. loadPage rebuilds its frames
        // per group and copies its look onto the filled cards.
        templateCard.grayscaleEnabled = true;
        int textSize2_ = cardSize_ * 3 / 7;
        templateCard.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize2_);
        templateCard.renderText();
        templateCard.hasShadow = true;
        templateCard.renderText();
        // --- rank indicator frames ---
        int rankSize_ = cardSize_ * 5 / 11;
        rankIcon = new AnimatedSprite(rankSize_, rankSize_, width, height);
        rankIcon.loadFrames(activity, new int[] { 2131165443,
         2131165444, 2131165445, 2131165446, 2131165447 });
        // --- icon for locked cards ---
        int lockSize_ = cardSize_ * 5 / 12;
        lockIcon = new AnimatedSprite(lockSize_, lockSize_, width, height);
        lockIcon.loadFrames(activity, new int[] { 2131165363 });
        // --- transition message label ---
        int msgH_ = height / 10;
        messageLabel = new TextSprite(activity, width, msgH_, width, height, fps_);
        messageLabel.x = width  / 2f;
        messageLabel.y = height / 2f;
        messageLabel.centerPivot();
        messageLabel.setTextColor(Color.WHITE);
        messageLabel.shadowColor = Color.BLACK;
        messageLabel.redrawBitmaps();
        messageLabel.setPadding(width / 20, width / 20);
        messageLabel.setText(activity.getString(2131689647));
        // pageNumber is set to 1 before loadPage, so the offset is 0 and the landing buttons show.
        // The first group loaded is the catalog's type, which is also the group updateCounter
        // counts.
        updateCounter();
        pageNumber = 1;
        loadPage(pageCatalog.type);
        {
            // Confetti is confined to the screen inset by 1% of the width on every side.
            Rect gBounds = new Rect(0, 0, width, height);
            gBounds.inset(width / 100, width / 100);
            // The particle size is a 32nd of the width, kept within 12 to 18 px; a width of 720
            // gives 22, clamped to 18.
            int partPx = width / 32;
            if (partPx < 12) partPx = 12;
            else if (partPx > 18) partPx = 18;
            confetti = new ConfettiSystem(fps_, gBounds,
                partPx, partPx, partPx, partPx);
        }
    }

    // ---- page navigation ----

    /** Go to the previous page unless on landing. */
    public final void goBack() {
        if (overlay.active) {
            overlay.active = false;
            return;
        }
        // Page 1 is the landing page, so back does nothing there and plays no sound.
        if (pageNumber == 1) return;
        --pageNumber;
        loadPage(currentGroup);
        soundPlayer.playSound(2131623945);
    }

    /**
     * Loads and displays a page of level cards.
     *
     * @param group Group index passed to the catalog
     */
    public final void loadPage(int group) {
        // --- first page shows the main buttons, deeper pages show back ---
        if (pageNumber == 1) {
            backButton.active = false;
            newGameButton.active = true;
            scoresButton.active  = true;
            nextButton.active = true;
            counterLabel.active  = false;
        } else {
            backButton.active = true;
            newGameButton.active = false;
            scoresButton.active  = false;
            nextButton.active = true;
            counterLabel.active  = true;
        }
        // Stored first so that later next and back taps reload this same group.
        currentGroup = group;
        // --- figure out which levels are in this page ---
        LevelRepository cat_ = pageCatalog;
        // Catalog indices of the group's levels, in page order.
        int[] pages_ = cat_.findIndicesByGroup(group);
        // --- hide all tiles first ---
        for (int h = 0; h < gridCards.size(); h++) {
            TextFrame card_ = gridCards.get(h);
            card_.active = false;
            // Every slot is reset to tag -1 and hidden, so slots past the last level stay hidden.
            card_.tag = -1;
        }
        int capacity_ = gridCards.size();
        // The index in pages_ of this page's first slot; with 12 cards, page 3 starts at 24.
        int offset_ = (pageNumber - 1) * capacity_;
        // Cleared here and set again only if the loop finds more levels than slots.
        nextButton.active = false;
        // --- template card frames for this page ---
        int[] template_ = { ((ArrayList<IntPair>) cat_.value).get(group).third };
        templateCard.grayscaleEnabled = true;
        templateCard.tintEnabled = true;
        GameActivity actRef_ = activity;
        templateCard.buildFrames(actRef_, template_, null);
        // --- whether the level just before this page was won ---
        if (offset_ < 0) offset_ = 0;
        int lastWon_ = 0;
        // On later pages the unlock chain carries over: whether the level just before this page
        // was won decides if the first unwon level here is open.
        if (offset_ > 0) {
            LevelEntry prev_ = cat_.getItem(pages_[offset_ - 1]);
            LevelProgress rec_ = prev_.progress;
            rec_.load(actRef_);
            lastWon_ = rec_.won ? 1 : 0;
        }
        // Once the open unwon level has been placed, this flag keeps every later unwon card on the
        // page locked, so at most one per page is selectable.
        int exhausted_ = 0;
        // --- populate cards with page data ---
        for (int h = offset_; h < pages_.length; h++) {
            LevelEntry catInfo_ = cat_.getItem(pages_[h]);
            int slot_ = h - offset_;
            // A slot past capacity means the group has more levels, so the next button shows and
            // filling stops.
            if (slot_ >= capacity_) {
                nextButton.active = true;
                break;
            }
            int level_ = pages_[h];
            LevelProgress rec_ = cat_.getItem(level_).progress;
            rec_.load(actRef_);
            boolean ok_ = rec_.won;
            int stars_ = rec_.ranking;
            // Stars count only for won levels.
            if (!ok_) stars_ = 0;
            TextFrame card_ = gridCards.get(slot_);
            // Level 0 is selectable whether it is won or not.
            if (level_ == 0) {
                card_.copyFrom(templateCard);
                card_.tag = level_;
                card_.stars = stars_;
                card_.levelIndex = level_;
                if (ok_) lastWon_ = 1;
            } else if (!ok_) {
                card_.tag = -1;
                card_.stars = 0;
                card_.levelIndex = level_;
                // only the first unwon level after a won one stays selectable
                if (lastWon_ != 0 && exhausted_ == 0) {
                    card_.tag = level_;
                    card_.stars = 0;
                    exhausted_ = 1;
                }
            } else {
                card_.tag = level_;
                card_.stars = stars_;
                card_.levelIndex = level_;
                lastWon_ = 1;
            }
            // Each filled card takes the template's look after its tag and stars are set, and
            // before its label is set.
            card_.copyFrom(templateCard);
            String lbl_ = catInfo_.title != null
                ? catInfo_.title : "";
            card_.label = lbl_;
            card_.textView.setText(lbl_);
            card_.renderText();
            card_.setBrightness(0f);
            card_.setHue(0f);
            // Colour band by level index: 0 to 19 unchanged, 20 to 39 brightened with hue -50, and
            // 40 and up darkened with hue -110.
            int levelIdx_ = card_.levelIndex;
            boolean firstTime_ = (levelIdx_ >= 0  && levelIdx_ <= 19);
            boolean midStage_    = (levelIdx_ >= 20 && levelIdx_ <= 39);
            boolean bonusStage_ = (levelIdx_ >= 40);
            if (firstTime_) {
                card_.setBrightness(0f);
                card_.setHue(0f);
            } else if (midStage_) {
                card_.setBrightness(50f);
                card_.setHue(-50f);
            } else if (bonusStage_) {
                card_.setBrightness(-10f);
                card_.setHue(-110f);
            } else {
                card_.setHue(0f);
            }
            card_.active = true;
            card_.rotation = 0;
            // Every filled card starts one flip from rotation 0 when the page loads.
            card_.flipping = true;
            card_.flipCount = 1;
            // After the group's last level, the next slot, if there is one, becomes the arrow card
            // with tag -2; onOptionSelected turns a tap on it into action code 3.
            if (h == pages_.length - 1 && slot_ < capacity_) {
                int idx_ = slot_ + 1;
                if (idx_ < gridCards.size()) {
                    TextFrame moreCard_ = gridCards.get(idx_);
                    moreCard_.label = "►";
                    moreCard_.textView
                        .setText("►");
                    moreCard_.renderText();
                    moreCard_.tag = -2;
                    moreCard_.stars = 0;
                    moreCard_.levelIndex = -2;
                    moreCard_.active = true;
                    moreCard_.setHue(0f);
                    moreCard_.saturation = 1.0f;
                    moreCard_.updateColorFilter();
                    moreCard_.setBrightness(0f);
                    moreCard_.copyFrom(templateCard);
                }
            }
        }
        // menuButton takes nextButton's place when there is no further page.
        if (!nextButton.active) menuButton.active = true;
        else menuButton.active = false;
    }
}
