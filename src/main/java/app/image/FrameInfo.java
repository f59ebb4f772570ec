/*
 * Plain mutable record pairing a bitmap with four edge coordinates and a duration.
 */
package app.image;

import android.graphics.Bitmap;

public final class FrameInfo {
	public Bitmap bitmap;
	public int    left;
	public int    top;
	public int    right;
	public int    bottom;
	public int    duration;
}
