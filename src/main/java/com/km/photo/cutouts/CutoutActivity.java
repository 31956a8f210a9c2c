/*
 * Runs the full-screen cutout editor. onCreate reads the frame resource chosen in CutoutSelector
 * as the overlay bitmap, and adds StarterScreen.bmp as the first movable Image in CutoutView,
 * fitted to the screen height. onActivityResult adds each photo picked from the gallery as a
 * further image on top. onDialogDoneClick swaps the overlay. onClickSave composites every image
 * under the overlay into a PNG on external storage on a worker thread. The ad view is paused,
 * resumed and destroyed with the activity.
 */
package com.km.photo.cutouts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CutoutActivity extends FragmentActivity implements BackgroundDialogFragment.BackgroundChooserDialogListener {

	/**
	 * Resource id of the overlay bitmap currently drawn over the photos; it is handed to the
	 * chooser dialog and replaced when the dialog reports a new choice.
	 */
	private int background;
	/**
	 * Screen size in pixels, set in onCreate; it is used to fit new photos and, in save, as the
	 * assumed on-screen size of the view.
	 */
	private Point point;
	private CutoutView view;
	/**
	 * outputX and outputY start as defaults and are overwritten with the screen width and height
	 * in onCreate.
	 */
	protected  int outputX = 400;
	protected int outputY = 600;
	protected int aspectX = 4;
	protected int aspectY = 7;
	protected boolean return_data = false;
	protected boolean scale = true;
	protected boolean faceDetection = true;
	protected boolean circleCrop = false;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from the save thread run
	 * on the UI thread, where the Toasts are shown.
	 */
	private Handler handler = null;
	AdView adView = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        view = ((CutoutView) findViewById(R.id.sticker));
        
        adView = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);		
		handler = new Handler();
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display =wm.getDefaultDisplay();
        point = getDisplaySize(display);
        outputX = point.x;
        outputY =  point.y;
        background =  CutoutSelector.frameSelected;
        // Passing false turns off density scaling, so the overlay keeps its stored pixel size;
        // save later sizes its output canvas from it.
        Bitmap bitmap = getBitmap(background,false);
        view.setBitmap(bitmap);
        // The photo is fitted to full screen height and centred horizontally, and it may overhang
        // both edges. Example: a 1080x1920 screen and a 3000x2000 photo give fittedWidth = 2880, so left =
        // -900 and right = 1980.
        Rect rect = new Rect(0, 0, point.x, point.y);
        double aspect = (double)StarterScreen.bmp.getWidth() / StarterScreen.bmp.getHeight();
        int fittedWidth = (int)(rect.height() * aspect);
        rect.left = rect.centerX() - fittedWidth / 2;
        rect.right = rect.left + fittedWidth;
        // init appends the image and loadImages loads only the last-added image into rect, so the
        // two calls must stay in this order.
        Image img = new Image(StarterScreen.bmp, getResources());
        view.init(img);
        view.loadImages(getBaseContext(),rect);
        view.invalidate();
        Log.e("Sticker","onCreate");
	}

	@Deprecated
    @SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display) {
	    final Point point = new Point();
	    try {
	        display.getSize(point);
	    } catch (java.lang.NoSuchMethodError ignore) { // Older device
	        point.x = display.getWidth();
	        point.y = display.getHeight();
	    }
	    return point;
	}
	
	public void onClickPhoto(View v) {
		// Request code 0 tells onActivityResult to take the picked image's URI straight from the
		// returned intent.
		Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(choosePictureIntent, 0);
	}
	public void onClickSave(View v) {
		try
		{
			// ProgressDialog.show already displays the indeterminate dialog, so the following show
			// call does not change what is on screen.
			final ProgressDialog dialog = ProgressDialog.show(this, "", "Saving. Please wait...", true);
			dialog.show();			
			(new Thread( new Runnable() {
				@Override
				public void run() {
					try
					{
						save();
						dialog.dismiss();
						CutoutActivity.this.handler.post( new Runnable(){
							@Override
							public void run() {
								Toast.makeText(CutoutActivity.this, "Cutout Picture saved. You can view them anytime and share them.", Toast.LENGTH_LONG).show();
							}});
					}
					catch(Exception e)
					{
						dialog.dismiss();
						CutoutActivity.this.handler.post( new Runnable(){
							@Override
							public void run() {
								Toast.makeText(CutoutActivity.this, "Cutout Picture could not be saved.", Toast.LENGTH_LONG).show();
							}});
					}
				}
			} )).start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void saveOutput(Bitmap croppedImage) throws Exception {
        // The parts are concatenated with no separators, so the image_path string has to supply
        // the slashes around the folder name. mkdirs creates any missing folders, and finally
        // closes the stream even when compress throws.
        String filePath =  Environment.getExternalStorageDirectory().toString() + getString(R.string.image_path) + getCurrentImageName();
        File file = new File(filePath);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so Android ignores the quality value 90 for this format.
            croppedImage.compress(Bitmap.CompressFormat.PNG, 90, out);
        } finally {
            out.close();
        }
    }
	/**
	 * Builds 14 timestamp digits plus ".png", 18 characters in all. Two saves within the same
	 * second get the same name, and the later one overwrites the file.
	 */
	public static String getCurrentImageName()
	{
		DateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
		
		return fmt.format(new Date()) + ".png";
	}
	private void save() throws Exception
	{
		// The output is as large as the overlay's own pixels, not the screen. Each image's screen
		// rectangle is shifted past the letterbox margins from gapRect and scaled by diffw and
		// diffh. Example: a 1080x1920 screen and a 1000x1000 overlay give top and bottom gaps of
		// 420, th = 1080, tw = 1080 and diffh = diffw ≈ 0.926.
		Bitmap bitmap = view.getBitmap();
		Bitmap canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(),  bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		
		ArrayList<Image> images = view.getImages();
		Canvas canvas = new Canvas(canvasBitmap);
		float w = point.x;
		float h = point.y;	
		int ih =  canvasBitmap.getHeight() ;
		int iw = canvasBitmap.getWidth();
		int th = (int)(h -  view.gapRect.top * 2) ;
		int tw = (int)(w -  view.gapRect.left * 2) ;
		float diffh = ih * 1.0f / th;
		float diffw = iw * 1.0f / tw;
		for(Image image : images)
		{
			// CutoutView.draw keeps left equal to right and top equal to bottom, so both edges of
			// the image move by the same offset.
			float fx = image.getMinX() -  view.gapRect.left;
			float tx = image.getMaxX() -  view.gapRect.right;
			float fy = image.getMinY() -  view.gapRect.top ;
			float ty = image.getMaxY() -  view.gapRect.bottom;
			
			RectF dst = new RectF(fx * diffw, fy * diffh, tx * diffw, ty * diffh);
			
			canvas.save();
			// The canvas is rotated about the centre of the scaled destination rectangle. The
			// image angle is stored in radians and converted here to the degrees Canvas.rotate
			// expects.
			float rotateX = (tx * diffw + fx * diffw) / 2;
			float rotateY = (ty * diffh + fy * diffh) / 2;
			canvas.translate(rotateX, rotateY);
			canvas.rotate(image.getAngle() * 180 / (float)(Math.PI));
			canvas.translate(-rotateX, -rotateY);
			canvas.drawBitmap(image.getBitmap(), null, dst, image.getPaint());
			canvas.restore();
		}
		
		// The overlay is drawn last, so it covers the images, and it fills the whole canvas at its
		// natural size.
		canvas.drawBitmap(bitmap, null, new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()), null);
		
		saveOutput(canvasBitmap);
		
	}
	/**
	 * This asks for RGB_565, which uses half the memory per pixel of ARGB_8888 and stores no
	 * alpha. It returns null when decoding fails, and onDialogDoneClick checks for that.
	 */
	private Bitmap getBitmap(int resourceID,boolean scaled)
	{
		Bitmap bmp =null;
		try
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			if(scaled)
				opts.inScaled = true;
			else
				opts.inScaled = false;
		    bmp =  BitmapFactory.decodeResource(getResources(), resourceID, opts);
		}
		catch(Exception e)
		{
			Log.v("ERROR",e.toString());
		}
	    return bmp;
	}
	
	/**
	 * This queries the MediaStore DATA column for the file path. managedQuery ties the cursor to
	 * the activity lifecycle, and the code assumes the query returns at least one row.
	 */
	public String getPathFromURI(Uri contentUri) {
		   String[] proj = { MediaStore.Images.Media.DATA };
		   Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		   int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		   cursor.moveToFirst();
		   return cursor.getString(column_index);
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) 
		{
			Uri imageFileUri = null;
			// Code 0 reads the URI from the intent, code 1 points at a fixed temp_img.jpg in the
			// storage root, and any other code leaves the URI null.
			if (requestCode == 0) {
				imageFileUri = intent.getData();
			}
			else 
				if (requestCode == 1) {
					String filePath = ""+Environment.getExternalStorageDirectory();
					filePath += File.separator +"temp_img.jpg";
					File f = new File(filePath);
					imageFileUri = Uri.fromFile(f);
				}
			ThumbnailLoader loader = new ThumbnailLoader(this, (short)100);
			Bitmap bmp = loader.getBitmap(getPathFromURI(imageFileUri));
			try {
				
				// This uses the same height-fit and horizontal centring as onCreate. The new photo
				// becomes the top image, and the earlier images stay in the view.
				Resources res = getResources();
				Rect rect = new Rect(0, 0, point.x, point.y);
		        double aspect = (double)bmp.getWidth() / bmp.getHeight();
		        int fittedWidth = (int)(rect.height() * aspect);
		        rect.left = rect.centerX() - fittedWidth / 2;
				rect.right = rect.left + fittedWidth;
				Image img = new Image(bmp, res);
				view.init(img);
				view.loadImages(getBaseContext(),rect);
				view.invalidate();
				
			} catch (Exception e) {
				Log.v("ERROR", e.toString());
			}
		}
	}
	
	public void showBackgroundDialogue(View v)
	{
		// The current background id is passed so the dialog knows which choice is already in use.
		BackgroundDialogFragment.showChooser(getSupportFragmentManager(), background);
	}
	@Override
	public void onDialogDoneClick(int background) {
		this.background = background;
		Bitmap bitmap = getBitmap(background,false);
		// When the new resource fails to decode, the previous overlay is kept, but background
		// still records the new id.
		if(bitmap != null)
			view.setBitmap(bitmap);
		view.invalidate();
	}
	
    public void onHelp(View v) {
        Intent showContent = new Intent(this, Help.class);
        startActivity(showContent);
    }
    @Override
	public void onPause() {
		// Ads are paused before super.onPause and resumed after super.onResume, so ad activity
		// stops while the screen is not in the foreground.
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
