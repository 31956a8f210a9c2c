package com.km.photo.cutouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Decodes a picture file, downsampled by the largest power of two that keeps it at least size
 * percent of the screen's width and height.
 */
public class ThumbnailLoader {

	private Context context;
	private short size;

	public ThumbnailLoader(Context context, short size) {
		this.context = context;
		this.size = size;
	}

	/**
	 * Returns null if the file does not decode.
	 */
	public Bitmap getBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This first decode reads only the bounds into outWidth and outHeight, not the pixels.
		BitmapFactory.decodeFile(path, opts);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// size is a percentage. At 100 on a 720x1280 screen, the minimum is 720x1280.
		int minWidth = metrics.widthPixels * size / 100;
		int minHeight = metrics.heightPixels * size / 100;
		int sample = 1;
		// For a 3000x4000 file on 720x1280: 1500x2000 still fits, so sample becomes 2. Then
		// 750x1000 fails on height, so it stops at 2.
		while (opts.outWidth / (sample * 2) >= minWidth && opts.outHeight / (sample * 2) >= minHeight)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
