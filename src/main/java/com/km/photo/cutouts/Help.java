/*
 * Shows the bundled help.html asset in a WebView without a title bar; onClose, wired from the
 * layout, finishes the activity.
 */
package com.km.photo.cutouts;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

public class Help extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // This works here because it still comes before setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help);
        WebView help = (WebView) findViewById(R.id.helpWall);
        help.loadUrl("file:///android_asset/help.html"); // load a web page from assets
	}

	public void onClose(View v) {
        finish();
    }
}
