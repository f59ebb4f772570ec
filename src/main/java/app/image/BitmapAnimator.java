/*
 * Animates a sprite whose frames list holds up to three back-to-back ranges: the normal frames, a
 * second range of alternate or brightened copies, and a third range of grayscale copies.
 * buildFrames, or copyFrom from another instance, fills the list and sets the range bounds.
 * setMode then picks the range that nextFrame cycles: modes 0 and 3 use the normal range, 1 and 4
 * the second, and 2 the third. When pressable is set, draw also keeps brightness and grayscale in
 * step with the mode.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import app.game.BaseActivity;

import java.util.ArrayList;

public class BitmapAnimator extends PathSprite {
	/**
	 * Brightness offset used both for the baked tinted copies and for setBrightness in mode 1.
	 */
	public final float   tintLevel           = 50.0f;
	public       int     mode;
	/**
	 * These are inclusive frame-index bounds; the normal range starts at index 0.
	 */
	public       int     phaseOneEnd;
	public       int     phaseTwoStart;
	public       int     phaseTwoEnd;
	public       int     phaseThreeStart;
	public       int     phaseThreeEnd;
	public       boolean modeLocked          = false;
	public       boolean pressed             = false;
	public       boolean tintEnabled         = false;
	public       boolean grayscaleEnabled    = false;
	public       boolean pressable           = false;

	public BitmapAnimator( int width, int height, int areaWidth, int areaHeight, int fps ) {
		super( width, height, areaWidth, areaHeight, fps, 0 );

		this.speed = fps;
		frameTime = 500;
		resetAnimation ( );
		cullOffscreen = true;
	}


	public BitmapAnimator( int width, int height, int areaWidth, int areaHeight, int fps,
			@SuppressWarnings ( "UnusedParameters" ) int step ) {
		super( width, height, areaWidth, areaHeight, fps, 0 );
		speed = fps;
		frameTime = 500;
		resetAnimation ( );
		cullOffscreen = true;
	}


	// ////////////////////////////////////////////////////////////

	public final void copyFrom( BitmapAnimator o ) {
		// The frame bitmaps are now shared with o, so buildFrames must not recycle them later.
		sharedFrames = true;
		// Copies o's frame references and range bounds. If this instance is already in mode 0,
		// setMode(0) returns early and the current frame index is kept.
		frames.clear ( );
		for ( int i = 0; i < o.frames.size ( ); i++ ) {
			frames.add ( o.frames.get ( i ) );
		}
		this.phaseOneEnd = o.phaseOneEnd;
		this.phaseTwoStart = o.phaseTwoStart;
		this.phaseTwoEnd = o.phaseTwoEnd;
		this.phaseThreeStart = o.phaseThreeStart;
		this.phaseThreeEnd = o.phaseThreeEnd;
		this.setMode ( 0 );
		if ( this.phaseThreeEnd > 2 ) {
			animating = true;
		}
	}

	/**
	 * Returns true only when a press was pending and the point lies inside the sprite. pressed is
	 * false on every exit, and a tap never counts in mode 2, while inactive or while fading.
	 */
	public final boolean onTap( float x, float y ) {
		if ( ( mode == 2 ) || !active || fading ) {
			pressed = false;
			return false;
		}
		if ( pressed ) {
			if ( !modeLocked ) {
				setMode( 0 );
			}
			pressed = false;
			return containsPoint( x, y );
		}
		return false;
	}


	@Override
	public final void nextFrame( ) {
		switch ( mode ) {
		case 1:
			advanceWithin( phaseTwoStart, phaseTwoEnd );
			break;
		case 2:
			advanceWithin( phaseThreeStart, phaseThreeEnd );
			break;
		case 4:
			advanceWithin( phaseTwoStart, phaseTwoEnd );
			break;

		case 0:
		case 3:
			advanceWithin( 0, phaseOneEnd );
			break;

		default:
			break;
		}
	}


	@Override
	public void draw( Canvas g ) {
		// Brightness and grayscale get adjusted at draw time only while pressable is set and not
		// modeLocked.
		if ( pressable && !modeLocked ) {
			// Modes 3 and 4 keep whatever brightness and grayscale state was set last.
			switch ( mode ) {
			case 0: {
				if ( brightness != 0 ) {
					setBrightness( 0 );
				}
				if ( grayscale ) {
					grayscale = false;
					updateColorFilter ( );
				}
			}
			break;

			case 1: {
				if ( brightness != this.tintLevel ) {
					setBrightness( this.tintLevel );
				}
				if ( grayscale ) {
					grayscale = false;
					updateColorFilter ( );
				}
			}
			break;

			case 2:
				// Grayscale phase.
				if ( !grayscale ) {
					grayscale = true;
					updateColorFilter ( );
				}
				if ( brightness != 0 ) {
					setBrightness( 0 );
				}
				break;
			}
			super.draw( g );
		} else {
			super.draw( g );
		}
	}


	/**
	 * Steps frameIndex forward within low to high and wraps to low. An index outside that range
	 * jumps to low, so with low 4 and high 7 both frame 7 and frame 2 go to 4.
	 */
	public final void advanceWithin( int low, int high ) {
		int f = frameIndex;
		if ( f < low ) {
			setFrame( low );
		} else if ( f > high ) {
			setFrame( low );
		} else {
			++f;
			if ( f > high ) {
				f = low;
			}
			setFrame( f );
		}
	}

	public final void buildFrames( BaseActivity parent, int[] frameIds, int[] altFrameIds ) {
		ArrayList< Bitmap > frames = this.frames;
		try {
			paused = true;

			// Only frames this instance owns are recycled; frames shared through copyFrom are just
			// dropped from the list.
			if ( !sharedFrames ) {
				for ( int i = 0; i < frames.size ( ); i++ ) {
					frames.get( i ).recycle ( );
					frames.set( i, null );
				}
			}
			frames.clear ( );
		} finally {
			paused = false;
		}

		// The index arithmetic below expects each loadFrames call to append after the frames
		// already in the list.
		loadFrames( parent, frameIds );

		// With four frameIds and both tintEnabled and grayscaleEnabled set, the ranges come out as
		// 0 to 3, 4 to 7 and 8 to 11.
		this.phaseOneEnd = frameIds.length - 1;

		if ( altFrameIds != null ) {
			loadFrames( parent, altFrameIds );

			this.phaseTwoStart = 1 + this.phaseOneEnd;
			this.phaseTwoEnd = this.phaseTwoStart + altFrameIds.length - 1;
		} else if ( tintEnabled ) {
			// Load the same frames again and tint the copies.
			loadFrames( parent, frameIds );

			this.phaseTwoStart = 1 + this.phaseOneEnd;
			this.phaseTwoEnd = this.phaseTwoStart + ( frameIds.length - 1 );

			for ( int i = this.phaseTwoStart; i <= this.phaseTwoEnd; i++ ) {
				Bitmap frame = frames.get( i );

				float b = this.tintLevel;

				// A 4x5 matrix that keeps each channel and adds b to red, green and blue, leaving
				// alpha unchanged.
				float[] myBrightnessLevel =
						new float[] { 1, 0, 0, 0, b, 0, 1, 0, 0, b, 0, 0, 1, 0, b, 0, 0, 0, 1, 0 };
				ColorMatrix cm = new ColorMatrix ( myBrightnessLevel );

				Bitmap bmpMonochrome =
						frame.copy( Bitmap.Config.ARGB_8888, true );
				Canvas canvas = new Canvas ( bmpMonochrome );
				Paint ptMonochrome = new Paint ( );
				ptMonochrome.setColorFilter( new ColorMatrixColorFilter ( cm ) );
				canvas.drawBitmap( bmpMonochrome, 0, 0, ptMonochrome );

				bmpMonochrome.setHasAlpha( true );

				// Swap new frame for old.
				frame.recycle ( );
				frames.set( i, bmpMonochrome );
			}
		} else {
			// With no second range, mode 1 cycles the normal range.
			this.phaseTwoStart = 0;
			this.phaseTwoEnd = this.phaseOneEnd;
		}
		if ( grayscaleEnabled ) {
			loadFrames( parent, frameIds );
			this.phaseThreeStart = 1 + this.phaseTwoEnd;
			this.phaseThreeEnd = this.phaseThreeStart + ( frameIds.length - 1 );
			for ( int i = this.phaseThreeStart; i <= this.phaseThreeEnd; i++ ) {
				Bitmap frame = frames.get( i );

				// Convert to grayscale.
				ColorMatrix cm = new ColorMatrix ( );
				cm.setSaturation( 0 );
				Bitmap bmpMonochrome =
						frame.copy( Bitmap.Config.ARGB_8888, true );
				Canvas canvas = new Canvas ( bmpMonochrome );
				Paint ptMonochrome = new Paint ( );
				ptMonochrome.setColorFilter( new ColorMatrixColorFilter ( cm ) );
				canvas.drawBitmap( bmpMonochrome, 0, 0, ptMonochrome );

				bmpMonochrome.setHasAlpha( true );

				// Swap new frame for old.
				frame.recycle ( );
				frames.set( i, bmpMonochrome );
			}
		} else {
			// Without grayscale, the third range collapses to the single frame phaseTwoStart.
			this.phaseThreeStart = this.phaseThreeEnd = this.phaseTwoStart;
		}
		setMode( 0 );
		// animating is only ever set here, never cleared. Four frameIds with neither extra range
		// give phaseThreeEnd 0, so the flag keeps its previous value.
		if ( this.phaseThreeEnd > 2 ) {
			animating = true;
		}
	}


	public final void restart( ) {
		// Both modes restart the normal range at frame 0; a locked sprite uses mode 3.
		if ( !modeLocked ) {
			setMode( 0 );
		} else {
			setMode( 3 );
		}
	}


	public final void setMode( int m ) {
		// Setting the current mode again does nothing, so the animation does not restart. A new
		// mode resets the animation and jumps to the first frame of its range.
		if ( m == this.mode ) {
			return;
		}

		this.mode = m;
		resetAnimation ( );
		switch ( m ) {
		case 1:
			setFrame ( this.phaseTwoStart );
			break;
		case 2:
			setFrame ( this.phaseThreeStart );
			break;
		case 4:
			setFrame ( this.phaseTwoStart );
			break;

		case 0:
		case 3:
			setFrame ( 0 );
			break;

		default:
			break;
		}
	}
}
