/*
 * Builds a dialog with the three frame drawables in one row. Tapping a frame records its drawable
 * id and greys its backdrop, and Done passes the last recorded id to the hosting activity.
 * showChooser stores the starting id in the arguments, onCreateDialog builds the views and applies
 * that id, and choose is the one place that changes the selection.
 */
package com.km.photo.cutouts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Frame chooser. It starts with the "background" argument chosen, and Done hands the choice to
 * the hosting activity's onDialogDoneClick.
 */
public class BackgroundDialogFragment extends DialogFragment {

	/**
	 * The hosting activity must implement this, because Done casts getActivity() to it; any other
	 * host fails there with a ClassCastException.
	 */
	public interface BackgroundChooserDialogListener {
		void onDialogDoneClick(int background);
	}

	/**
	 * Array order is the left-to-right order of the row, and a choice is always one of these
	 * drawable ids.
	 */
	private static final int[] FRAMES = { R.drawable.frame1, R.drawable.frame2, R.drawable.frame3 };
	/**
	 * Filled by onCreateDialog. choose reads every slot, so it can only run after that loop.
	 */
	private ImageView[] frameViews = new ImageView[FRAMES.length];
	private int background;

	/**
	 * Shows the chooser with the given frame chosen, under the tag "background".
	 */
	public static void showChooser(FragmentManager manager, int background) {
		DialogFragment dialogFragment = new BackgroundDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("background", background);
		dialogFragment.setArguments(bundle);
		dialogFragment.show(manager, "background");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		for (int i = 0; i < FRAMES.length; i++) {
			final int frame = FRAMES[i];
			frameViews[i] = new ImageView(getActivity());
			frameViews[i].setImageResource(frame);
			frameViews[i].setPadding(8, 8, 8, 8);
			frameViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choose(frame);
				}
			});
			// Zero width with weight 1 splits the row into three equal cells, each 240 pixels
			// tall.
			layout.addView(frameViews[i], new LinearLayout.LayoutParams(0, 240, 1));
		}
		// Applies the starting id once all views exist. An id not in FRAMES still becomes
		// background but greys no frame.
		choose(getArguments().getInt("background"));
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.choose_frame)
				.setView(layout)
				.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((BackgroundChooserDialogListener) getActivity()).onDialogDoneClick(background);
					}
				}).create();
	}

	private void choose(int frame) {
		background = frame;
		// The chosen frame is marked with a grey backdrop.
		for (int i = 0; i < FRAMES.length; i++)
			frameViews[i].setBackgroundColor(FRAMES[i] == frame ? Color.LTGRAY : Color.TRANSPARENT);
	}
}
