package com.example.mobilecam;

import android.widget.SeekBar;

/**
 * Shared by the playback time bar (minutes since midnight) and the PTZ speed bar.
 */
public class SeekListener implements SeekBar.OnSeekBarChangeListener {
	MobileCamActivity parent;

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Any bar other than playTimeBar is taken as the speed bar. Changes set from code arrive
		// here too, with fromUser false.
		if (seekBar == parent.playTimeBar)
			parent.setTime(progress);
		else
			parent.setcurrentSpeed(progress, fromUser);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
