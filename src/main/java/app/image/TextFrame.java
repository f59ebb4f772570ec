/*
 * Shows text as a sprite on top of BitmapAnimator. renderText draws a TextView, measured at
 * exactly the sprite's width and height, into a normal bitmap, and also into a shadow bitmap when
 * hasShadow is set. draw blits those bitmaps after the base sprite draw. Because draw reuses these
 * cached bitmaps, changes to label, hasShadow or the TextView appear only after renderText runs
 * again.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.game.BaseActivity;

public final class TextFrame extends BitmapAnimator {

	/**
	 * Full opacity; the text paint uses this whenever the sprite is not fading.
	 */
	public final int paintAlpha;

	public final Bitmap normalBitmap;

	public final Canvas normalCanvas;

	public String label = "";

	public final Bitmap shadowBitmap;

	public final Canvas shadowCanvas;
	public final int    shadowOffsetY;
	public final int    shadowOffsetX;
	public       boolean hasShadow;

	public final Paint textPaint;

	public final int shadowColor;

	public final int normalColor;

	public final TextView textView;

	public int stars;

	public int levelIndex;

	public boolean hideBadges;

	/**
	 * Text is drawn from the TextView into two off-screen bitmaps, normal and shadow, and those
	 * are blitted when drawing.
	 */
	public TextFrame( BaseActivity parent, int width, int height, int areaWidth, int areaHeight, int fps ) {
		super( width, height, areaWidth, areaHeight, fps, 0 );

		this.normalBitmap = Bitmap.createBitmap ( width, height, Bitmap.Config.ARGB_8888 );
		this.normalBitmap.setHasAlpha( true );
		this.normalCanvas = new Canvas ( this.normalBitmap );

		this.shadowBitmap = Bitmap.createBitmap ( width, height, Bitmap.Config.ARGB_8888 );
		this.shadowBitmap.setHasAlpha( true );
		this.shadowCanvas = new Canvas ( this.shadowBitmap );
		this.hasShadow = false;
		this.shadowOffsetY = this.shadowOffsetX = 1;

		this.textView = new TextView ( parent );
		this.textPaint = new Paint ( Paint.ANTI_ALIAS_FLAG );
		this.textPaint.setStyle( Paint.Style.FILL );
		this.paintAlpha = 255;
		this.textPaint.setAlpha( this.paintAlpha );
		renderText ( );

		this.textView.setDrawingCacheEnabled( true );
		this.textView.measure( View.MeasureSpec.makeMeasureSpec( width, View.MeasureSpec.EXACTLY ),
		                       View.MeasureSpec.makeMeasureSpec( height, View.MeasureSpec.EXACTLY ) );
		this.textView.layout( (int) this.x, (int) this.y, this.textView.getMeasuredWidth ( ),
		                      this.textView.getMeasuredHeight ( ) );

		this.textView.setLayoutParams( new ViewGroup.LayoutParams (
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT ) );
		this.textView.setDrawingCacheBackgroundColor( 0x00000000 );
		this.textView.setBackgroundColor( Color.TRANSPARENT );

		// 20 times 1.2 gives a 24-pixel size, set in raw pixels so screen density does not scale
		// it.
		this.textView.setTextSize( TypedValue.COMPLEX_UNIT_PX, (int) ( 20 * 1.2f ) );

		renderText ( );

		this.normalColor = Color.WHITE;
		this.textView.setTextColor( this.normalColor );
		renderText ( );

		this.shadowColor = Color.BLACK;

		renderText ( );

		this.textView.setGravity( Gravity.CENTER );

		renderText ( );

		this.hasShadow = false;
		renderText ( );

		// While label is still empty and hasShadow is false, each renderText call here only clears
		// normalBitmap.
		renderText ( );
	}


	public final void renderText( ) {
		this.normalCanvas.drawColor( Color.TRANSPARENT, PorterDuff.Mode.CLEAR );
		// With an empty label the normal bitmap stays cleared, but the shadow bitmap is still
		// redrawn when hasShadow is set.
		if ( this.label.length() > 0 ) {
			this.textView.draw( this.normalCanvas );
		}

		// When hasShadow is false the shadow bitmap is left as it was, and draw skips it as well.
		if ( this.hasShadow ) {
			this.shadowCanvas.drawColor( Color.TRANSPARENT, PorterDuff.Mode.CLEAR );
			// Switches to the shadow colour only for this draw and then restores it, so the
			// normal bitmap keeps its colour.
			this.textView.setTextColor( this.shadowColor );
			this.textView.draw( this.shadowCanvas );
			this.textView.setTextColor( this.normalColor );
		}
	}


	@Override
	public final void draw( Canvas g ) {
		if ( !active ) {
			return;
		}

		super.draw( g );

		// For a culled off-screen sprite the text is skipped, after the base draw has already run.
		if ( this.cullOffscreen && isOffscreen ( ) ) {
			return;
		}

		float cx;
		float cy;
		// Centred sprites treat x and y as the middle, so x 100 with width 60 puts the left edge
		// at 70.
		if ( this.centered ) {
			cx = this.x - ( this.width / 2 );
			cy = this.y - ( this.height / 2 );
		} else {
			cx = this.x;
			cy = this.y;
		}

		// While fading, the sprite's current alpha applies to both bitmaps, so the text fades
		// along with it.
		if ( this.fading ) {
			this.textPaint.setAlpha( this.alpha );
		} else {
			this.textPaint.setAlpha( this.paintAlpha );
		}

		if ( !active ) {
			return;
		}

		if ( this.hasShadow ) {
			// The shadow copy is offset by one pixel in each direction and drawn first, so it
			// appears beneath the normal text as a shadow.
			g.drawBitmap( this.shadowBitmap, cx + this.shadowOffsetX, cy + this.shadowOffsetY,
			              this.textPaint );
		}
		g.drawBitmap( this.normalBitmap, cx, cy, this.textPaint );
	}
}
