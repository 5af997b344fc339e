package com.example.mobilecam;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records the microphone (8000 Hz, mono, 16-bit PCM) and hands each block to the activity while
 * the speak button is on (isRecordAudio == 1).
 */
public class RecordAudio extends Thread {
	MobileCamActivity parent;
	AudioRecord audioRecord;
	/**
	 * The platform minimum. Each read fills at most this many bytes.
	 */
	int bufferSize;

	public void init() {
		bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	}

	public void run() {
		// init must have run, or audioRecord is null here.
		byte[] block = new byte[bufferSize];
		audioRecord.startRecording();
		while (!isInterrupted()) {
			try {
				if (parent.isRecordAudio == 1) {
					int n = audioRecord.read(block, 0, block.length);
					if (n > 0)
						parent.sendAudioData(block, n);
				} else {
					// Recording runs from the start, but blocks are read and sent only while
					// speaking. Otherwise the loop checks every 40 ms.
					Thread.sleep(40);
				}
			} catch (InterruptedException e) {
				// The interrupted sleep cleared the flag. Setting it again ends the loop.
				interrupt();
			}
		}
	}
}
