package com.km.photo.cutouts;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

/**
 * A photo placed on CutoutView: its bitmap, centre, x and y scales and angle (radians). The bounds
 * are the centre plus or minus half the scaled size.
 */
public class Image {

	private Bitmap bitmap;
	private Paint paint = new Paint();
	private int width, height;
	private int displayWidth, displayHeight;
	/**
	 * The scales start at 1. The angle is in radians.
	 */
	private float centerX, centerY, scaleX = 1, scaleY = 1, angle;
	private boolean isFixed;

	public Image(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		DisplayMetrics metrics = res.getDisplayMetrics();
		displayWidth = metrics.widthPixels;
		// The display size is taken once, here. setPos refuses any centre outside it.
		displayHeight = metrics.heightPixels;
	}

	/**
	 * Centres the image on the display at its own size.
	 */
	public void load(Resources res) {
		// On a 480x800 display the image is centred at (240, 400) at scale 1.
		setPos(displayWidth / 2, displayHeight / 2, 1, 1, 0);
	}

	/**
	 * Centres the image in rect and scales it to fill rect.
	 */
	public void load(Resources res, Rect rect) {
		// The x and y scales are set separately, so the aspect is not kept. For example, a 100x300
		// bitmap in a 480x800 rect gets 4.8 and about 2.67.
		setPos(rect.exactCenterX(), rect.exactCenterY(), rect.width() / (float)width, rect.height() / (float)height, 0);
	}

	public void unload() {
		bitmap = null;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		// Canvas.rotate takes degrees. Turning about the centre keeps the centre in place.
		canvas.rotate(angle * 180 / (float)Math.PI, centerX, centerY);
		// A null source uses the whole bitmap, stretched to the scaled bounds.
		canvas.drawBitmap(bitmap, null, new RectF(getMinX(), getMinY(), getMaxX(), getMaxY()), paint);
		canvas.restore();
	}

	public boolean containsPoint(float x, float y) {
		// The bounds are unrotated, so a turned image is hit-tested by its axis-aligned box.
		return x >= getMinX() && x <= getMaxX() && y >= getMinY() && y <= getMaxY();
	}

	/**
	 * Applies the parts of pos that its update flags name. A centre off the display is refused and
	 * nothing changes.
	 */
	public boolean setPos(PositionAndScale pos) {
		// updateScaleXY wins over updateScale. With neither set, the current scales stay. The
		// position is always taken from pos.
		float sx = pos.updateScaleXY ? pos.scaleX : pos.updateScale ? pos.scale : scaleX;
		float sy = pos.updateScaleXY ? pos.scaleY : pos.updateScale ? pos.scale : scaleY;
		return setPos(pos.xOff, pos.yOff, sx, sy, pos.updateAngle ? pos.angle : angle);
	}

	private boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
		// The edges count as on the display. On refusal no field changes.
		if (centerX < 0 || centerX > displayWidth || centerY < 0 || centerY > displayHeight)
			return false;
		this.centerX = centerX;
		this.centerY = centerY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.angle = angle;
		return true;
	}

	public boolean isFixed() {
		return isFixed;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getAngle() {
		return angle;
	}

	public float getMinX() {
		// A width of 100, scaleX 2.4 and centre 240 give bounds from 120 to 360.
		return centerX - width * scaleX / 2;
	}

	public float getMaxX() {
		return centerX + width * scaleX / 2;
	}

	public float getMinY() {
		return centerY - height * scaleY / 2;
	}

	public float getMaxY() {
		return centerY + height * scaleY / 2;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Paint getPaint() {
		return paint;
	}

	/**
	 * A position, scale and angle passed between CustomTouch, CutoutView and Image. The update flags
	 * say which parts Image.setPos applies.
	 */
	public static class PositionAndScale {
		private float xOff, yOff, scale, scaleX, scaleY, angle;
		private boolean updateScale, updateScaleXY, updateAngle;

		public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
				float scaleX, float scaleY, boolean updateAngle, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}

		public boolean isUpdateScale() {
			return updateScale;
		}

		public boolean isUpdateScaleXY() {
			return updateScaleXY;
		}

		public boolean isUpdateAngle() {
			return updateAngle;
		}
	}
}
