/*
 * Shows the picture file named by the "imgPath" extra, and the share button sends that file as an
 * image/png stream through a system chooser.
 */
package com.km.photo.cutouts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows one saved cutout, the file of extra "imgPath", and shares it as a PNG.
 */
public class CutoutDisplayScreen extends Activity {

	private String imgPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display);
		// The path is kept for onShare, which builds a file Uri for the same file.
		imgPath = getIntent().getStringExtra("imgPath");
		((ImageView) findViewById(R.id.picture)).setImageBitmap(BitmapFactory.decodeFile(imgPath));
	}

	public void onShare(View v) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
		startActivity(Intent.createChooser(share, getString(R.string.share)));
	}
}
