/*
 * Starts a gallery pick. When the pick returns OK, it reads the picked item's file path, decodes
 * the file into the static bmp, and opens CutoutSelector. The other button opens CutoutsActivity.
 */
package com.km.photo.cutouts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

/**
 * Launcher screen: picks the photo that CutoutActivity edits, or opens the saved cutouts.
 */
public class StarterScreen extends Activity {

	/**
	 * Later screens get the photo through this static field, not through the Intent. It holds the
	 * last pick that decoded.
	 */
	public static Bitmap bmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.starter);
	}

	public void onPickPhoto(View v) {
		Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(choosePictureIntent, 0);
	}

	public void onMyCutouts(View v) {
		startActivity(new Intent(this, CutoutsActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			// The DATA column gives the picked item's file path, which ThumbnailLoader needs.
			Cursor cursor = getContentResolver().query(intent.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			cursor.moveToFirst();
			// Size 100 keeps the decoded picture at least as large as the screen in both
			// directions, halving it only while that still holds.
			bmp = new ThumbnailLoader(this, (short)100).getBitmap(cursor.getString(0));
			cursor.close();
			// CutoutActivity needs a photo, so a picture that does not decode opens nothing.
			if (bmp != null)
				startActivity(new Intent(this, CutoutSelector.class));
		}
	}
}
