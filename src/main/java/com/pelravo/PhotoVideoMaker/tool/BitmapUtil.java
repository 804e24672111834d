/*
 * Rotates decoded photos to match the EXIF orientation stored in their file. fixOrientation reads
 * the tag from the path and passes the angle to rotate, which builds a rotated copy.
 */
package com.pelravo.PhotoVideoMaker.tool;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapUtil {

	// Turns the bitmap upright by the EXIF orientation of its file; an unturned photo comes back as is.
	public static Bitmap fixOrientation(Bitmap bitmap, String path) {
		int orientation;
		try {
			// A missing tag reads as NORMAL, and flipped orientations fall to the default case, so
			// both leave the bitmap unchanged.
			orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			return bitmap;
		}
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return rotate(90f, bitmap);
			case ExifInterface.ORIENTATION_ROTATE_180:
				return rotate(180f, bitmap);
			case ExifInterface.ORIENTATION_ROTATE_270:
				return rotate(270f, bitmap);
			default:
				return bitmap;
		}
	}

	public static Bitmap rotate(float degrees, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// With filter set to true, resampled pixels are smoothed. At 90 or 270 degrees the sides
		// swap, so 320x200 becomes 200x320.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
