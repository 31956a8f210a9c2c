/*
 * Helpers for the Robolectric tests. They make solid-colour bitmaps, write them as PNG files, and
 * search a dialog's views for the frame choices. Gallery is a content provider under the authority
 * "media" that answers any query with one row holding a chosen path. galleryPick must run before
 * the activity queries the returned Uri, because it sets the path that Gallery reports.
 */
package com.km.photo.cutouts;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures on disk, a gallery that answers picks with their paths, and the frame chooser's images.
 */
class TestSupport {

	static Bitmap picture(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	static String write(Bitmap bitmap, File file) throws Exception {
		// Creates missing parent folders, such as Cutouts, before writing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	/** The content Uri that the gallery hands back for the picture at path. */
	static Uri galleryPick(String path) {
		// Registers Gallery under the authority that the returned content Uri names, so
		// ContentResolver queries on that Uri reach Gallery.
		Robolectric.buildContentProvider(Gallery.class).create("media");
		Gallery.path = path;
		return Uri.parse("content://media/external/images/media/1");
	}

	static List<ImageView> frameChoices(Dialog dialog) {
		List<ImageView> found = new ArrayList<ImageView>();
		collect(dialog.getWindow().getDecorView(), found);
		return found;
	}

	private static void collect(View view, List<ImageView> found) {
		// Only clickable ImageViews count, and they are found depth-first in child order, so the
		// list follows the order in which the chooser added them.
		if (view instanceof ImageView && view.hasOnClickListeners())
			found.add((ImageView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), found);
	}

	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes whatever projection the caller asked for and gives every query the
			// same single row, so getString(0) yields path.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
