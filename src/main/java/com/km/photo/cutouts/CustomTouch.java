/*
 * Turns a touch stream into moves of the image under the first finger and reports them through
 * CommonListener. ACTION_DOWN selects the image at the point, and anchor stores that image's
 * position and the finger geometry. Each later ACTION_MOVE builds a position from the anchor plus
 * the change since then and hands it to setPositionAndScale. A finger going down or up re-anchors,
 * and UP or CANCEL clears the selection. currPoint is refilled from every event before any branch
 * reads it.
 */
package com.km.photo.cutouts;

import android.view.MotionEvent;

/**
 * Turns touch events into drags, pinch scales and twists of the Image under the first finger.
 * Each move is taken relative to the image's state and the fingers' positions when the gesture
 * began or the number of fingers last changed.
 */
public class CustomTouch {

	public interface CommonListener {
		Image getDraggableObjectAtPoint(PointInfo touchPoint);

		void selectObject(Image img, PointInfo touchPoint);

		void getPositionAndScale(Image img, Image.PositionAndScale objPosAndScaleOut);

		boolean setPositionAndScale(Image img, Image.PositionAndScale newImgPosAndScale, PointInfo touchPoint);
	}

	private CommonListener listener;
	private PointInfo currPoint = new PointInfo();
	/**
	 * Null when the first finger hit no image; moves are then ignored until the next ACTION_DOWN.
	 */
	private Image selected;
	private Image.PositionAndScale startPos = new Image.PositionAndScale();
	private Image.PositionAndScale newPos = new Image.PositionAndScale();
	/**
	 * Finger geometry at the last anchor. The span, distance and angle values are refreshed only
	 * when two or more fingers were down.
	 */
	private float startX, startY, startDist, startSpanX, startSpanY, startAngle;

	public CustomTouch(CommonListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		currPoint.set(event);
		if (action == MotionEvent.ACTION_DOWN) {
			selected = listener.getDraggableObjectAtPoint(currPoint);
			listener.selectObject(selected, currPoint);
			anchor();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			selected = null;
			listener.selectObject(null, currPoint);
		} else if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
			// Re-anchoring stops a change of midpoint from moving the image. With one finger at
			// (0, 0), a second at (100, 0) shifts getX from 0 to 50, which would otherwise be
			// applied as a 50-pixel drag.
			anchor();
		} else if (action == MotionEvent.ACTION_MOVE && selected != null) {
			move();
		}
		return true;
	}

	private void anchor() {
		if (selected == null)
			return;
		listener.getPositionAndScale(selected, startPos);
		startX = currPoint.getX();
		startY = currPoint.getY();
		if (currPoint.getNumTouchPoints() > 1) {
			startDist = currPoint.getDistance();
			startSpanX = currPoint.getSpanX();
			startSpanY = currPoint.getSpanY();
			startAngle = currPoint.getAngle();
		}
	}

	private void move() {
		float scale = startPos.getScale();
		float scaleX = startPos.getScaleX();
		float scaleY = startPos.getScaleY();
		float angle = startPos.getAngle();
		if (currPoint.getNumTouchPoints() > 1) {
			// Each ratio is skipped when its starting value was zero, so two fingers on one spot
			// cannot divide by zero.
			if (startDist > 0)
				scale *= currPoint.getDistance() / startDist;
			if (startSpanX > 0)
				scaleX *= currPoint.getSpanX() / startSpanX;
			if (startSpanY > 0)
				scaleY *= currPoint.getSpanY() / startSpanY;
			angle += currPoint.getAngle() - startAngle;
		}
		// Offsets are the anchored position plus the midpoint's travel. The update flags are
		// copied unchanged from what the listener reported.
		newPos.set(startPos.getXOff() + currPoint.getX() - startX, startPos.getYOff() + currPoint.getY() - startY,
				startPos.isUpdateScale(), scale, startPos.isUpdateScaleXY(), scaleX, scaleY,
				startPos.isUpdateAngle(), angle);
		listener.setPositionAndScale(selected, newPos, currPoint);
	}

	/**
	 * The fingers down in one event. A finger that is lifting is left out; getX and getY give the
	 * midpoint of the first two fingers.
	 */
	public static class PointInfo {
		private int numPoints;
		private float[] xs = new float[0], ys = new float[0], pressures = new float[0];
		private boolean isDown;

		void set(MotionEvent event) {
			int action = event.getActionMasked();
			// On ACTION_POINTER_UP the lifting finger's index is skipped, so the re-anchor that
			// follows sees only the fingers that stay.
			int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			isDown = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
			numPoints = 0;
			// The arrays take the full pointer count. When a finger is skipped, the last slot
			// stays zero and numPoints is one less.
			xs = new float[event.getPointerCount()];
			ys = new float[xs.length];
			pressures = new float[xs.length];
			for (int i = 0; i < xs.length; i++) {
				if (i == skip)
					continue;
				xs[numPoints] = event.getX(i);
				ys[numPoints] = event.getY(i);
				pressures[numPoints++] = event.getPressure(i);
			}
		}

		public void set(PointInfo other) {
			numPoints = other.numPoints;
			xs = other.xs.clone();
			ys = other.ys.clone();
			pressures = other.pressures.clone();
			isDown = other.isDown;
		}

		public boolean isDown() {
			return isDown;
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}

		public int getNumTouchPoints() {
			return numPoints;
		}

		public float getX() {
			return numPoints > 1 ? (xs[0] + xs[1]) / 2 : xs[0];
		}

		public float getY() {
			return numPoints > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
		}

		/**
		 * The span, distance and angle readers use the first two fingers and are called only when
		 * numPoints is above one.
		 */
		float getSpanX() {
			return Math.abs(xs[1] - xs[0]);
		}

		float getSpanY() {
			return Math.abs(ys[1] - ys[0]);
		}

		float getDistance() {
			return (float)Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
		}

		float getAngle() {
			return (float)Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
		}
	}
}
