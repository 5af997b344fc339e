/*
 * Draws one video cell and turns touches on it into calls on the activity. A frame thread hands in
 * pictures through flash. onDraw scales the latest picture to the whole view, outlines the cell
 * when it is selected and, when asked, saves the picture it just drew. Taps, double taps and
 * flings go through a GestureDetector and reach either the live-grid methods or the playback
 * methods of parent, chosen by isPlayBack.
 */
package com.example.mobilecam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * One video cell: a live camera (selfCam, 1-based) or the playback picture (isPlayBack).
 */
public class GameView extends View {
	MobileCamActivity parent;
	MobileCamActivity parent2;
	int selfCam;
	boolean isPlayBack;
	int isptz;
	boolean isSave;
	boolean isSelected;
	int mutiple;
	Bitmap rgbBitmap;
	int currentPageNumber = 1;
	/**
	 * Set to 1 only while onDraw runs, so isFlashNow lets another thread see whether a draw is in
	 * progress.
	 */
	private volatile int flashNow = 0;
	private Paint framePaint = new Paint();
	private GestureDetector gestureDetector;

	public GameView(Context context) {
		super(context);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(4);
		framePaint.setColor(Color.RED);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			// Returning true claims the gesture at its first touch; without it the view gets no
			// later events, and no tap, double tap or fling would be reported.
			public boolean onDown(MotionEvent e) {
				return true;
			}

			public boolean onSingleTapUp(MotionEvent e) {
				if (!isPlayBack)
					parent.selectCam(selfCam);
				return true;
			}

			public boolean onDoubleTap(MotionEvent e) {
				if (isPlayBack)
					parent.doubleEvent2();
				else
					parent.doubleEvent(selfCam);
				return true;
			}

			// the codes of MobileCamActivity.scroll: up 3, down 1, right 2, left 4
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				int code;
				// The larger axis wins: a fling with dx -300 and dy 0 gives code 4, and one with
				// dx 0 and dy -300 gives code 3.
				if (Math.abs(dx) > Math.abs(dy))
					code = dx > 0 ? 2 : 4;
				else
					code = dy < 0 ? 3 : 1;
				if (isPlayBack)
					parent.scroll2(code);
				else
					parent.scroll(code);
				return true;
			}
		});
	}

	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/** Called from the frame thread with the new picture, or null to clear it. */
	public void flash(int w, int h, Bitmap bitmap) {
		rgbBitmap = bitmap;
		postInvalidate();
	}

	public int isFlashNow() {
		return flashNow;
	}

	public void setCurrentPageNumber(int num) {
		currentPageNumber = num;
	}

	protected void onDraw(Canvas canvas) {
		flashNow = 1;
		// Read once into a local, so a flash call from the frame thread cannot swap the picture
		// between drawing it and saving it.
		Bitmap bitmap = rgbBitmap;
		if (bitmap != null)
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
		if (isSelected)
			canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, framePaint);
		if (isSave) {
			isSave = false;
			if (bitmap != null)
				parent2.saveBitmap3(bitmap);
			else
				parent2.saveBitmapError(9);
		}
		flashNow = 0;
	}
}
