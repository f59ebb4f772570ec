/*
 * Draws while active and counts framesLeft down once per draw. When the count drops below zero the
 * sprite stops moving and deactivates, so a start of 3 allows four draws.
 */
package app.image;

import android.graphics.Canvas;

public final class CountdownFrame extends PathSprite {

	public int framesLeft;

	public float speedX;

	public float speedY;

	public CountdownFrame( int frameWidth, int frameHeight, int areaWidth, int areaHeight,
			int fps ) {
		super( frameWidth, frameHeight, areaWidth, areaHeight, fps );
	}


	@Override
	public final void draw( Canvas g ) {
		if ( !active ) {
			return;
		}

		super.draw( g );

		--this.framesLeft;

		if ( this.framesLeft < 0 ) {
			moving = false;
			active = false;
		}
	}
}
