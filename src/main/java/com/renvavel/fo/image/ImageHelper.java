/*
 * Decodes images downscaled for thumbnails and writes bitmaps out as PNG files.
 */
package com.renvavel.fo.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {

	/** Decoded at the largest power-of-two sample size that keeps it at least w x h; null if no image. */
	public static Bitmap getSampleBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		// For a 400x300 file at 40x40, size 2 gives 200x150 and 4 gives 100x75, while 8 would give
		// 50x37, below 40, so 4 is used. A non-image has zero bounds and keeps size 1, and the
		// final decode returns null.
		while (opts.outWidth / (opts.inSampleSize * 2) >= w && opts.outHeight / (opts.inSampleSize * 2) >= h)
			opts.inSampleSize *= 2;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static boolean save(String path, Bitmap bitmap) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		}
	}
}
