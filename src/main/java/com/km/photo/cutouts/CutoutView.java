/*
 * Draws a stack of Image objects in list order, so later entries appear on top, then paints an
 * optional overlay bitmap letterboxed to fit the view. Touch events go to CustomTouch, which calls
 * back through the listener methods here to find the image under a finger, raise it to the top,
 * read its position, scale and angle, and write them back. Each draw also records the overlay's
 * margins in gapRect, which CutoutActivity.save uses to map screen coordinates into the overlay's
 * pixels.
 */
package com.km.photo.cutouts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class CutoutView extends View implements CustomTouch.CommonListener {
	/**
	 * List order is draw order: the last entry is topmost, and selectObject moves a touched image
	 * to the end.
	 */
	private ArrayList<Image> mImages = new ArrayList<Image>();
	private CustomTouch multiTouchController       = new CustomTouch(this);
	private CustomTouch.PointInfo currTouchPoint    = new CustomTouch.PointInfo();

	private boolean mShowDebugInfo                  = true;

	/**
	 * The modes are bit flags: bit 1 enables rotation and bit 2 enables separate x and y scaling
	 * in getPositionAndScale.
	 */
	private int mUIMode                             = UI_MODE_ROTATE;
	private static final int UI_MODE_ROTATE         = 1;
	private static final int UI_MODE_ANISOTROPIC_SCALE = 2;


	private Paint mPaint                            = new Paint();
	private Bitmap mbitmap;
	/**
	 * Rewritten on every draw that has an overlay, with left equal to right and top equal to
	 * bottom; it stays all zeros until the first such draw.
	 */
	public RectF gapRect = new RectF();

	public CutoutView(Context context,AttributeSet attrs,int defstyle)
	{
		super(context,attrs,defstyle);
		
	}
	public CutoutView(Context context) {
		// Only this constructor sets the black background; inflating the view from XML goes
		// through the two-argument constructor, which leaves the background unchanged.
		this(context,null);
		setBackgroundColor(Color.BLACK);
		
	}
	public CutoutView(Context context,AttributeSet attrs)
	{
		this(context,attrs,0);
		
	}
	public void init(Image img)
	{
		mImages.add(img);
	}

	/**
	 * Only the most recently added image is loaded, so call this after each init. A null rect uses
	 * Image's default placement, and an empty list makes get(-1) throw.
	 */
	public void loadImages(Context context,Rect rect) {
		Resources res = context.getResources();
		int n = mImages.size();
		if(rect == null)
			mImages.get(n-1).load(res);
		else
			mImages.get(n-1).load(res,rect);
	}

	public void unloadImages() {
		int n = mImages.size();
		for (int i = 0; i < n; i++) {
			mImages.get(i).unload();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		draw(canvas);
	}
	
	/**
	 * Renders the current state at the view's size, so the view must already be laid out; a width
	 * or height of zero makes createBitmap throw IllegalArgumentException.
	 */
	public Bitmap createDraw()
	{
		Bitmap bmp = Bitmap.createBitmap(getWidth(),getHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		draw(canvas);
		return bmp;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.onDraw(canvas);
		// The images are painted first, then the touch markers, then the overlay, so the overlay
		// covers both.
		int n = mImages.size();
		for (int i = 0; i < n; i++) 
			mImages.get(i).draw(canvas);

		if (mShowDebugInfo) printOnScreen(canvas);
		
		if(mbitmap != null)
		{
			// The overlay is fitted to the view width first and to the height only when it would
			// be too tall. A 1080x1920 view and a 1000x1000 overlay give newHeight 1080, top and
			// bottom gaps of 420 and dest (0,420,1080,1500). A 500x1000 overlay gives newHeight
			// 2160 > 1920, so newWidth = 960 with side gaps of 60.
			float aspect = 1.0f * mbitmap.getWidth() / mbitmap.getHeight();
			float newHeight = getWidth() / aspect;
			float newWidth = getWidth();
			gapRect.top = (getHeight()  - newHeight) / 2.0f;
			gapRect.bottom = (getHeight()  - newHeight )/ 2.0f;
			gapRect.left = 0;
			gapRect.right = 0;
			
			if(newHeight > getHeight())
			{
				newHeight = getHeight();
				newWidth = getHeight() * aspect;
				gapRect.left = ((getWidth()  -newWidth ) / 2);			
				gapRect.right = ((getWidth()  -newWidth ) / 2);
				gapRect.top = 0;
				gapRect.bottom = 0;
				Log.e("View",getHeight() +" height : newHeight" + newHeight);
			}
			Rect dest = new Rect((int)gapRect.left,(int)gapRect.top, (int)(gapRect.left + newWidth),(int)(gapRect.top + newHeight));
			canvas.drawBitmap(mbitmap, null,dest, null);
		}
	}


	public void trackballClicked() {
		// Cycles through 0, 1 and 2: 0 disables rotation and separate scaling, 1 enables rotation
		// only, and 2 enables separate x and y scaling only; the combined value 3 is never
		// reached.
		mUIMode = (mUIMode + 1) % 3;
		invalidate();
	}

	private void printOnScreen(Canvas canvas) {

		// Show the state of multi-touch points
		if (currTouchPoint.isDown()) {

			mPaint.setColor(0xFF00FF00);
			mPaint.setStrokeWidth(1);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setAntiAlias(true);

			float xs[] = currTouchPoint.getXs();
			float ys[] = currTouchPoint.getYs();
			float pressures[] = currTouchPoint.getPressures();
			// At most two touch points are marked, each as a circle of radius pressure × 40, with
			// a line joining them when there are two.
			int numPoints = Math.min(currTouchPoint.getNumTouchPoints(), 2);

			for (int i = 0; i < numPoints; i++) {
				canvas.drawCircle(xs[i], ys[i], pressures[i] * 20.0f * 2, mPaint);
			}
			if (numPoints == 2) {
				mPaint.setStrokeWidth(2);
				canvas.drawLine(xs[0], ys[0], xs[1], ys[1], mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return multiTouchController.onTouchEvent(event);
	}

	// ---- CustomTouch.CommonListener methods ----
	@Override
	public Image getDraggableObjectAtPoint(CustomTouch.PointInfo touchPoint) {
		// The search runs from the top of the stack down, so the topmost image under the point
		// wins. A fixed image returns null instead of letting the search reach images beneath it.
		float x = touchPoint.getX();
		float y = touchPoint.getY();
		Image im;
		int n = mImages.size();
		for (int i = n - 1; i >= 0; i--) {
			im = mImages.get(i);
			if (im.containsPoint(x, y)) {
				return im.isFixed() ? null : im;
			}
		}
		return null;
	}

	@Override
	public void selectObject(Image img, CustomTouch.PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		if (img != null) {
			// Move image to the top of the stack when selected
			mImages.remove(img);
			mImages.add(img);
		}
		invalidate();
	}

	@Override
	public void getPositionAndScale(Image img, Image.PositionAndScale objPosAndScaleOut) {
		// Without separate scaling, the controller receives the mean of the x and y scales as a
		// single uniform scale.
		objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
				(img.getScaleX() + img.getScaleY()) / 2,
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
				img.getScaleX(),
				img.getScaleY(),
				(mUIMode & UI_MODE_ROTATE) != 0,
				img.getAngle());
	}

	@Override
	public boolean setPositionAndScale(Image img, Image.PositionAndScale newImgPosAndScale,
			CustomTouch.PointInfo touchPoint) {

		currTouchPoint.set(touchPoint);
		// Image.setPos may reject the new values; the view is redrawn only when they are accepted,
		// and the result is returned to the controller.
		boolean ok = img.setPos(newImgPosAndScale);

		if (ok) invalidate();
		return ok;
	}

	
	/**
	 * @return the mbitmap
	 */
	public Bitmap getBitmap() {
		return mbitmap;
	}
	/**
	 * @param mbitmap the mbitmap to set
	 */
	public void setBitmap(Bitmap mbitmap) {
		this.mbitmap = mbitmap;
	}
	/**
	 * @return the mImages
	 */
	public ArrayList<Image> getImages() {
		// This returns the live list rather than a copy, so callers such as save see, and could
		// change, the current stack.
		return mImages;
	}
}
