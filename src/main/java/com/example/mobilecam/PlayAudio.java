/*
 * Opens a streaming 8000 Hz mono 16-bit AudioTrack and writes PCM blocks to it; init must run
 * before playAudio.
 */
package com.example.mobilecam;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the recorder's audio: 8000 Hz, mono, 16-bit PCM.
 */
public class PlayAudio {
	AudioTrack audioTrack;

	public void init() {
		int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// The buffer is twice the minimum size the platform reports for this format.
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size * 2, AudioTrack.MODE_STREAM);
		audioTrack.play();
	}

	public void playAudio(byte[] data, int len) {
		if (len <= 0)
			return;
		audioTrack.write(data, 0, len);
	}
}
