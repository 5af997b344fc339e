package com.example.mobilecam;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holding a PTZ button moves the selected camera; letting go stops it.
 */
public class PtzOnTouchListener implements View.OnTouchListener {
	MobileCamActivity parent;

	public boolean onTouch(View v, MotionEvent event) {
		// Codes: right 1, left 2, up 3, down 4, zoom in 5, zoom out 6. Any other view sends 0.
		int command = 0;
		if (v == parent.rightButton)
			command = 1;
		else if (v == parent.leftButton)
			command = 2;
		else if (v == parent.upButton)
			command = 3;
		else if (v == parent.downButton)
			command = 4;
		else if (v == parent.zoomInButton)
			command = 5;
		else if (v == parent.zoomOutButton)
			command = 6;
		int action = event.getAction();
		// Only down starts and up or cancel stops. Moves send nothing, and a cancelled press still
		// stops the camera.
		if (action == MotionEvent.ACTION_DOWN)
			parent.selectCam(command, true);
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			parent.selectCam(command, false);
		// false lets the button show its pressed state
		return false;
	}
}
