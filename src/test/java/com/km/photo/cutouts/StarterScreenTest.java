/*
 * Follows the path from the launcher to the editor: a gallery pick answered by TestSupport's
 * provider, the decoded photo in StarterScreen.bmp, the frame chooser in CutoutSelector, and
 * CutoutActivity built from the intent it starts. A second test checks the button that opens the
 * saved-cutouts grid.
 */
package com.km.photo.cutouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarterScreenTest {

	@Test
	public void pickedPhotoAndChosenFrameOpenTheEditor() throws Exception {
		StarterScreen starter = Robolectric.buildActivity(StarterScreen.class).setup().get();
		starter.findViewById(R.id.pickPhoto).performClick();
		Intent pick = shadowOf(starter).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		String path = TestSupport.write(TestSupport.picture(90, 270, Color.YELLOW), new File(starter.getCacheDir(), "photo.png"));
		shadowOf(starter).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestSupport.galleryPick(path)));
		// ThumbnailLoader with size 100 halves only while half the picture still covers the whole
		// screen. A 90-pixel-wide picture therefore keeps its width on any screen wider than 45
		// pixels.
		assertEquals(90, StarterScreen.bmp.getWidth());

		Intent selectorIntent = shadowOf(starter).getNextStartedActivity();
		CutoutSelector selector = Robolectric.buildActivity(CutoutSelector.class, selectorIntent).setup().get();
		// The chooser is shown through a fragment transaction, so the looper is idled first.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment chooser = (DialogFragment) selector.getSupportFragmentManager().findFragmentByTag("background");
		// Index 2 is frame3 in FRAMES order. The assertion on the static frameSelected below
		// checks that Done stored it.
		TestSupport.frameChoices(chooser.getDialog()).get(2).performClick();
		((AlertDialog) chooser.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent editorIntent = shadowOf(selector).getNextStartedActivity();
		assertEquals(CutoutActivity.class.getName(), editorIntent.getComponent().getClassName());
		assertEquals(R.drawable.frame3, CutoutSelector.frameSelected);
		CutoutActivity editor = Robolectric.buildActivity(CutoutActivity.class, editorIntent).setup().get();
		CutoutView view = (CutoutView) editor.findViewById(R.id.sticker);
		assertEquals(Color.rgb(30, 160, 50), view.getBitmap().getPixel(5, 200));
		assertEquals(StarterScreen.bmp, view.getImages().get(0).getBitmap());
	}

	@Test
	public void myCutoutsOpensTheGrid() {
		StarterScreen starter = Robolectric.buildActivity(StarterScreen.class).setup().get();
		starter.findViewById(R.id.myCutouts).performClick();
		assertEquals(CutoutsActivity.class.getName(), shadowOf(starter).getNextStartedActivity().getComponent().getClassName());
	}
}
