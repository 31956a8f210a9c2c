package com.km.photo.cutouts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Lets the user choose the frame for the picked photo with BackgroundDialogFragment, then opens
 * CutoutActivity with it.
 */
public class CutoutSelector extends FragmentActivity implements BackgroundDialogFragment.BackgroundChooserDialogListener {

	/**
	 * This is static so the choice reaches CutoutActivity and is preselected next time. The tests
	 * reset it before each run.
	 */
	public static int frameSelected = R.drawable.frame1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation, the fragment manager restores the open dialog, so showing it again
		// would stack a second one.
		if (savedInstanceState == null)
			BackgroundDialogFragment.showChooser(getSupportFragmentManager(), frameSelected);
	}

	@Override
	public void onDialogDoneClick(int background) {
		frameSelected = background;
		startActivity(new Intent(this, CutoutActivity.class));
		// finish drops the selector, so Back from the editor does not return to it.
		finish();
	}
}
