package app.image;

import android.graphics.Canvas;

/**
 * Sprite that travels between points by adding a fixed step each drawn frame. Movement happens
 * inside draw, so a sprite that is never drawn never moves.
 */
public class PathSprite extends AnimatedSprite
{
    public float stepX;
    public float stepY;
    public float spareOffset;
    public float moveSpeed;
    public float targetX;
    public float targetY;
    public boolean moving;
    public boolean snapToTarget;
    public int remainingSteps;

    public final int movementMode = 1;
    public final boolean movable;

    public final float speedFactor;

    public @Override void draw(Canvas canvas)
    {
        if (!moving) {
            super.draw(canvas);
            return;
        }

        // The frame is drawn at the old position and the step is applied afterwards, so each draw
        // shows where the previous one left the sprite.
        super.draw(canvas);

        // Update position if movable AND moving
        if (movable && moving) {
            if (movementMode == 1) {
                // Position-based (distance travel)
                this.x += stepX;
                this.y += stepY;
                if (snapToTarget) {
                    if (--remainingSteps <= 0) {
                        this.x = targetX;
                        this.y = targetY;
                        moving = false;
                    }
                }
            } else if (movementMode == 2) {
                // Velocity-based, vertical speed grows every frame
                this.x += stepX;
                this.y += stepY;
                // Vertical step grows by moveSpeed/60 scaled by speedFactor over speed, for example
                // moveSpeed 120, speed 60 and factor 1 add 0.0333 per frame.
                stepY += ((moveSpeed / 60f) / speed * speedFactor);
            }
        }
    }

    /**
     * Starts a move from (fromX, fromY) without snapping at the end. The speed argument is in
     * distance per second. this.speed is in frames per second.
     */
    public final void moveTo(float fromX, float fromY, float toX, float toY, float speed)
    {
        float dist;

        this.x = fromX;
        this.y = fromY;
        this.moving = true;

        this.snapToTarget = false;
        this.moveSpeed = speed;

        // If move mode is distance-based then calculate steps
        if (movementMode == 1) {
            // Calculate number of frames to complete move in
            dist = (float) Math.sqrt((toX - fromX) * (toX - fromX) + (toY - fromY) * (toY - fromY));
            // Frames needed = distance / moveSpeed * frame rate, for example distance 300,
            // moveSpeed 150 and speed 60 give 120 frames.
            dist = (dist / moveSpeed) * this.speed;
    
            remainingSteps = (int) dist;
            // Under one frame of travel the sprite jumps straight to the end point, which also
            // keeps the step division away from zero.
            if (dist < 1) {
                this.x = toX;
                this.y = toY;
                moving = false;
            } else {
                // Setup per-frame additions
                this.stepX = (toX - fromX) / dist;
                this.stepY = (toY - fromY) / dist;
            }
        } else if (movementMode == 2) {
            // Velocity-based mode does not move towards a target
            moving = false;
        }
    }

    /**
     * Same as moveTo, but the sprite lands exactly on the target when the step count runs out.
     */
    public final void moveToTarget(float fromX, float fromY, float toX, float toY, float speed)
    {
        moveTo(fromX, fromY, toX, toY, speed);

        targetX = toX;
        targetY = toY;
        snapToTarget = true;
        // A move shorter than one frame ends here, since draw would otherwise decrement first and
        // never see this case as moving.
        if (remainingSteps < 1) {
            this.moving = false;
            this.x = toX;
            this.y = toY;
        }
    }

    public PathSprite(int _width, int _height, int _areaWidth, int _areaHeight, int speed)
    {
        super(_width, _height, _areaWidth, _areaHeight);
        this.speed = speed;
        resetAnimation();
        this.movable = true;
        this.speedFactor = 1f;
        this.moving = false;
    }
    /**
     * speedFactor is set to 1 here whatever is passed in.
     */
    public PathSprite(int _width, int _height, int _areaWidth, int _areaHeight, int speed, int speedFactor)
    {
        super(_width, _height, _areaWidth, _areaHeight);
        this.speed = speed;
        resetAnimation();
        this.movable = true;
        this.speedFactor = 1f;
        this.moving = false;
    }
}
