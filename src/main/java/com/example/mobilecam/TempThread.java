package com.example.mobilecam;

/**
 * Loads the disk info of the playback panel off the main thread.
 */
public class TempThread implements Runnable {
	MobileCamActivity parent;

	/**
	 * parent must not be null, because run calls it directly.
	 */
	public TempThread(MobileCamActivity parent) {
		this.parent = parent;
	}

	public void run() {
		parent.showFuntion(1);
	}
}
