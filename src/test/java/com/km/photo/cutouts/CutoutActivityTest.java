/*
 * Drives CutoutActivity under Robolectric with a 100 by 300 yellow picture in StarterScreen.bmp
 * and the first frame chosen, then checks the editor through its CutoutView. touch builds
 * MotionEvents with one pointer per coordinate pair and dispatches them to the view, so
 * CustomTouch is exercised through the real view. photo returns the last image in the view's list,
 * which the tests treat as the top one.
 */
package com.km.photo.cutouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutActivityTest {

	private CutoutActivity activity;
	private CutoutView view;
	private int width, height;

	@Before
	public void setUp() {
		// Set before the activity is built, so that it starts with this photo and frame.
		StarterScreen.bmp = TestSupport.picture(100, 300, Color.YELLOW);
		CutoutSelector.frameSelected = R.drawable.frame1;
		activity = Robolectric.buildActivity(CutoutActivity.class).setup().get();
		view = (CutoutView) activity.findViewById(R.id.sticker);
		width = activity.getResources().getDisplayMetrics().widthPixels;
		height = activity.getResources().getDisplayMetrics().heightPixels;
	}

	private Image photo() {
		return view.getImages().get(view.getImages().size() - 1);
	}

	private void touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
		}
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void photoIsFittedToScreenHeightAndCentred() {
		Image image = photo();
		// A 100 by 300 photo fitted to screen height h spans 0 to h vertically and h × 100 / 300 =
		// h / 3 across.
		assertEquals(0, image.getMinY(), 1);
		assertEquals(height, image.getMaxY(), 1);
		assertEquals(width / 2f, image.getCenterX(), 1);
		assertEquals(height / 3f, image.getMaxX() - image.getMinX(), 1);
	}

	@Test
	public void dragMovesAndTwoFingersScaleAndTurn() {
		float x = photo().getCenterX(), y = photo().getCenterY(), scale = photo().getScaleX() + photo().getScaleY();
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x + 30, y - 40);
		touch(MotionEvent.ACTION_UP, x + 30, y - 40);
		assertEquals(x + 30, photo().getCenterX(), 0.01);
		assertEquals(y - 40, photo().getCenterY(), 0.01);

		// The first finger lands inside the moved photo. Then two fingers 40 apart straddle the
		// old centre, with their midpoint at x.
		touch(MotionEvent.ACTION_DOWN, x - 20, y);
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 20, y, x + 20, y);
		// The midpoint stays at x, so the centre keeps its x + 30. The distance goes from 40 to
		// 80, so a uniform scale s becomes 2s, which is the starting sum of the equal x and y
		// scales. The angle goes from atan2(0, 40) = 0 to atan2(80, 0) = π/2.
		touch(MotionEvent.ACTION_MOVE, x, y - 40, x, y + 40);
		assertEquals(x + 30, photo().getCenterX(), 0.01);
		assertEquals(scale, photo().getScaleY(), 0.001);
		assertEquals(Math.PI / 2, photo().getAngle(), 0.001);
	}

	@Test
	public void touchOutsideEveryPhotoAndOffDisplayCentreMoveNothing() {
		float x = photo().getCenterX(), y = photo().getCenterY();
		// The test takes x = 5 to lie outside every photo, so nothing is selected and the drag
		// changes nothing.
		touch(MotionEvent.ACTION_DOWN, 5, y);
		touch(MotionEvent.ACTION_MOVE, 50, y);
		touch(MotionEvent.ACTION_UP, 50, y);
		assertEquals(x, photo().getCenterX(), 0.01);

		touch(MotionEvent.ACTION_DOWN, x, y);
		// A drag of a full screen width would put the centre past the display's right edge, which
		// Image.setPos refuses.
		touch(MotionEvent.ACTION_MOVE, x + width, y);
		assertEquals(x, photo().getCenterX(), 0.01);
	}

	@Test
	public void addPhotoPutsThePickedPictureOnTop() throws Exception {
		activity.findViewById(R.id.photo).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A cancelled pick must add no image.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(1, view.getImages().size());

		String path = TestSupport.write(TestSupport.picture(200, 100, Color.BLUE), new File(activity.getCacheDir(), "second.png"));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestSupport.galleryPick(path)));
		assertEquals(2, view.getImages().size());
		assertEquals(Color.BLUE, photo().getBitmap().getPixel(0, 0));
		// A 200 by 100 picture fitted to height h becomes 2h wide.
		assertEquals(height, photo().getMaxY() - photo().getMinY(), 1);
		assertEquals(2 * height, photo().getMaxX() - photo().getMinX(), 1);
	}

	@Test
	public void frameDialogReplacesTheFrame() {
		activity.findViewById(R.id.frame).performClick();
		// DialogFragment.show commits a fragment transaction, so the main looper is idled before
		// the chooser is looked up by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("background");
		// Index 1 is the second frame in FRAMES order. After Done, the pixel at (5, 200) is
		// expected to take the asserted colour.
		TestSupport.frameChoices(chooser.getDialog()).get(1).performClick();
		((AlertDialog) chooser.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.rgb(30, 60, 200), view.getBitmap().getPixel(5, 200));
	}

	@Test
	public void saveWritesThePhotoUnderTheFrame() throws Exception {
		view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
		assertTrue(save().startsWith("Cutout Picture saved"));
		File folder = new File(Environment.getExternalStorageDirectory(), "Cutouts");
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(240, png.getWidth());
		assertEquals(400, png.getHeight());
		assertEquals(Color.YELLOW, png.getPixel(120, 200));
		assertEquals(Color.rgb(200, 30, 30), png.getPixel(5, 200));
		saved[0].delete();
		folder.delete();
		// The folder is replaced by a plain file of the same name so that the next save fails.
		folder.createNewFile();
		assertEquals("Cutout Picture could not be saved.", save());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private String save() throws Exception {
		ShadowToast.reset();
		activity.findViewById(R.id.save).performClick();
		// Polls up to 200 times with 50 ms sleeps, about 10 s in all, and idles the main looper
		// between tries until a toast appears.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void helpShowsThePageAndCloses() throws Exception {
		activity.findViewById(R.id.help).performClick();
		Help help = Robolectric.buildActivity(Help.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		WebView page = (WebView) help.findViewById(R.id.helpWall);
		assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
		// Opening the asset checks that help.html exists, not just that its URL was loaded.
		help.getAssets().open("help.html").close();
		help.findViewById(R.id.close).performClick();
		assertTrue(help.isFinishing());
	}
}
