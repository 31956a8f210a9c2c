/*
 * Lists the saved cutout PNGs in a grid. getData scans the folder derived from the image_path
 * string, decodes each PNG at reduced size, turns its file name into a date label and collects
 * ImageItem entries. onCreate shows them in the grid, or hides the grid when there are none and
 * leaves the warning text visible. Tapping an entry opens CutoutDisplayScreen with that file's
 * absolute path in the "imgPath" extra.
 */
package com.km.photo.cutouts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CutoutsActivity extends Activity {
	
	
	private static final String TAG = "KM";
	private GridView gridView;
	private CutoutsViewAdapter customGridAdapter;
	private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
	AdView adView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layoutgrid);		
		adView = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// imageItems must be filled before the size check below decides which of the grid and the
		// warning is shown.
		getData();	
		gridView = (GridView) findViewById(R.id.gridView);
		TextView warn = (TextView)findViewById(R.id.textWarn);
		if(imageItems.size() > 0)
		{		
			warn.setVisibility(View.GONE);
			customGridAdapter = new CutoutsViewAdapter(this, R.layout.row_grid, imageItems);
			gridView.setAdapter(customGridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Log.v(TAG,"selected :" + position);
					Intent intent = new Intent(CutoutsActivity.this, CutoutDisplayScreen.class);
					intent.putExtra("imgPath", imageItems.get(position).getImagePath());
					startActivity(intent);
				}
			});
		}
		else
			gridView.setVisibility(View.GONE);
	}
	
	private void getData()
	{
	    imageItems = new ArrayList<ImageItem>();
	    String filePath =  Environment.getExternalStorageDirectory().toString() + getString(R.string.image_path) ;
	    // Drops the last six characters of the configured path, so the folder scanned depends on
	    // the image_path string ending in exactly six characters after the directory.
	    filePath = filePath.substring(0,filePath.length() - 6);
	    Log.v(TAG, "filePath :" + filePath);
	    File folder = new File(filePath);
	    Log.v(TAG, "exist :" + folder.exists());
	    if(folder.exists())
	    {
	    	File[] files = folder.listFiles(new FilenameFilter() {
			        @Override
			        public boolean accept(File dir, String name) {
			            // The match is case-insensitive, so ".PNG" files are listed too.
			            return name.toLowerCase().endsWith(".png");
			        }
	    	} );	    
		    for(int i =0;files != null && i < files.length;i++)
		    {
		    	Bitmap bitmap = null;
		    	BitmapFactory.Options options = new BitmapFactory.Options();
		    	// A sample size of 2 decodes at half the width and height, a quarter of the
		    	// pixels. A decode failure is swallowed, leaving the bitmap null so the file is
		    	// skipped.
		    	options.inSampleSize = 2;
		    	try
		    	{
		    		InputStream in = getContentResolver().openInputStream(Uri.fromFile(files[i]));
		    		bitmap = BitmapFactory.decodeStream(in,null,options);
		    		in.close();
		    	}
		    	catch(Exception e)
		    	{
		    		
		    	}
		    	if(bitmap != null)
		    	{
				    	SimpleDateFormat sdf = new SimpleDateFormat("MMM dd hh:mm aaa");
				    	DateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
					    // This takes the characters from index 6 up to the last dot; a name whose
					    // last dot lies before index 6 makes substring throw.
					    String datestr = files[i].getName().substring(6,files[i].getName().lastIndexOf("."));
					    try
					    {
					    	// When the text parses as yyyyMMddHHmmss, it is shown as a short
					    	// month, day and 12-hour time with AM/PM in the default locale;
					    	// otherwise the raw substring is kept as the label.
					    	datestr = sdf.format(fmt.parse(datestr));
					    } 
					    catch(ParseException e)
					    {
					    	
					    }
					   imageItems.add(new ImageItem(bitmap, datestr,files[i].getAbsolutePath()));
		    	}
		    }
	    }
	}
	@Override
	public void onPause() {
		// The ad view follows the activity lifecycle: paused before super.onPause, resumed after
		// super.onResume and destroyed before super.onDestroy.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}
