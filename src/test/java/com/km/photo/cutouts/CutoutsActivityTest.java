/*
 * Checks the saved-cutouts grid and the display screen under Robolectric against PNG files in a
 * Cutouts folder under external storage. The grid test writes two pictures and one file that does
 * not decode. It expects two cells whose labels match the two pictures' file names, a hidden
 * warning, and an item click that opens CutoutDisplayScreen with that item's path. The other tests
 * cover an empty folder and the display screen's share chooser.
 */
package com.km.photo.cutouts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutsActivityTest {

	private final File folder = new File(Environment.getExternalStorageDirectory(), "Cutouts");

	@Test
	public void gridShowsSavedCutoutsByDateAndOpensOne() throws Exception {
		TestSupport.write(TestSupport.picture(24, 40, Color.RED), new File(folder, "cutout20261212101500.png"));
		TestSupport.write(TestSupport.picture(24, 40, Color.BLUE), new File(folder, "cutout20261211213000.png"));
		// Text bytes under a .png name check that a file that fails to decode gets no cell.
		try (FileOutputStream out = new FileOutputStream(new File(folder, "cutout20261210080000.png"))) {
			out.write("not a picture".getBytes());
		}
		CutoutsActivity activity = Robolectric.buildActivity(CutoutsActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		HashSet<String> labels = new HashSet<String>();
		// Labels go into a set, so the test does not depend on the grid's order.
		for (int i = 0; i < 2; i++)
			labels.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text)).getText().toString());
		assertEquals(new HashSet<String>(Arrays.asList("Dec 12 10:15 AM", "Dec 11 09:30 PM")), labels);
		assertEquals(View.GONE, activity.findViewById(R.id.textWarn).getVisibility());

		// Position 1 is clicked, and the started intent must carry the path of the same adapter
		// item.
		grid.performItemClick(null, 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(CutoutDisplayScreen.class.getName(), open.getComponent().getClassName());
		assertEquals(((ImageItem) grid.getAdapter().getItem(1)).getImagePath(), open.getStringExtra("imgPath"));
	}

	@Test
	public void emptyFolderShowsTheWarning() {
		CutoutsActivity activity = Robolectric.buildActivity(CutoutsActivity.class).setup().get();
		// With no saved files, the warning shows and the grid is gone.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textWarn).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.gridView).getVisibility());
	}

	@Test
	public void displayScreenShowsAndSharesTheCutout() throws Exception {
		String path = TestSupport.write(TestSupport.picture(24, 40, Color.RED), new File(folder, "cutout20261212101500.png"));
		CutoutDisplayScreen screen = Robolectric.buildActivity(CutoutDisplayScreen.class,
				new Intent().putExtra("imgPath", path)).setup().get();
		ImageView picture = (ImageView) screen.findViewById(R.id.picture);
		assertEquals(Color.RED, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(3, 3));

		screen.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT. The stream is a file Uri of the
		// written path.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
