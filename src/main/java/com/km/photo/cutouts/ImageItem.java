package com.km.photo.cutouts;

import android.graphics.Bitmap;

/**
 * One saved cutout in the CutoutsActivity grid: its thumbnail, date label and file path.
 */
public class ImageItem {

	private Bitmap image;
	private String title;
	/**
	 * The grid hands this path to CutoutDisplayScreen as "imgPath".
	 */
	private String imagePath;

	public ImageItem(Bitmap image, String title, String imagePath) {
		this.image = image;
		this.title = title;
		this.imagePath = imagePath;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getImagePath() {
		return imagePath;
	}
}
