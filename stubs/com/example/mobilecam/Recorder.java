/*
 * STAND-IN, not the product: a plain in-process network video recorder (NVR) or IP camera, the
 * device that the vendor's library reaches over the network. It makes the live pictures, audio,
 * recordings and timeline that JNILib hands to the app, and keeps each camera's pan, tilt and zoom.
 */
package com.example.mobilecam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class Recorder {
	static final String USER = "USER01";
	static final String PASSWORD = "111111";

	final String address;
	final int port;
	final int cams;
	final boolean isNvr;
	final int[] pan;
	final int[] tilt;
	final int[] zoom;
	private final int[] moveCommand;
	private final int[] moveSpeed;
	long talkBytes = 0;

	Recorder(String address, int port, int cams, boolean isNvr) {
		this.address = address;
		this.port = port;
		this.cams = cams;
		this.isNvr = isNvr;
		pan = new int[cams];
		tilt = new int[cams];
		zoom = new int[cams];
		moveCommand = new int[cams];
		moveSpeed = new int[cams];
	}

	String url() {
		return address + ":" + port;
	}

	synchronized void setMove(int cam, int command, int speed, boolean on) {
		if (cam < 0 || cam >= cams)
			return;
		moveCommand[cam] = on ? command : 0;
		moveSpeed[cam] = speed;
	}

	/** One frame's worth of movement for every camera that is being moved. */
	synchronized void movePtz() {
		for (int i = 0; i < cams; i++) {
			int s = moveSpeed[i];
			switch (moveCommand[i]) {
				case 1: pan[i] += s; break;
				case 2: pan[i] -= s; break;
				case 3: tilt[i] += s; break;
				case 4: tilt[i] -= s; break;
				case 5: zoom[i] += s; break;
				case 6: zoom[i] -= s; break;
			}
		}
	}

	/** A live JPEG of camera cam (0-based): SD 352x288 or HD 704x576. */
	synchronized byte[] liveFrame(int cam, boolean hd) {
		String clock = new SimpleDateFormat("HH:mm:ss").format(new Date());
		return picture(cam, hd ? 704 : 352, hd ? 576 : 288, "CAM " + (cam + 1) + "  " + clock,
				(hd ? "HD" : "SD") + "  pan " + pan[cam] + " tilt " + tilt[cam] + " zoom " + zoom[cam]);
	}

	/** A recorded JPEG of camera cam (0-based), stamped with its date and time. */
	byte[] playbackFrame(int cam, Calendar moment) {
		String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(moment.getTime());
		return picture(cam, 352, 288, "CAM " + (cam + 1) + "  PLAYBACK", stamp);
	}

	private byte[] picture(int cam, int width, int height, String line1, String line2) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.HSVToColor(new float[] { (cam * 45) % 360, 0.6f, 0.7f }));
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(height / 12f);
		canvas.drawText(line1, width / 20f, height / 3f, paint);
		canvas.drawText(line2, width / 20f, height / 2f, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
		bitmap.recycle();
		return out.toByteArray();
	}

	/** 100 ms of 8000 Hz mono 16-bit PCM: a tone whose pitch tells the source. */
	static byte[] audioPacket(int source) {
		double hz = 400 + 100 * source;
		byte[] data = new byte[1600];
		for (int i = 0; i < 800; i++) {
			short v = (short) (8000 * Math.sin(2 * Math.PI * hz * i / 8000));
			data[i * 2] = (byte) v;
			data[i * 2 + 1] = (byte) (v >> 8);
		}
		return data;
	}

	synchronized void receiveTalk(int len) {
		talkBytes += len;
	}

	/** The first recorded moment: 00:00 three days before today. */
	static Calendar firstRecorded() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, -3);
		return c;
	}

	/** Every camera records from firstRecorded() up to now, except 12:00-13:00 each day. */
	static boolean isRecorded(Calendar moment) {
		if (moment.before(firstRecorded()) || moment.after(Calendar.getInstance()))
			return false;
		return moment.get(Calendar.HOUR_OF_DAY) != 12;
	}

	/** The last recorded moment: now, or 11:59:59 during the daily pause. */
	static Calendar lastRecorded() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MILLISECOND, 0);
		if (c.get(Calendar.HOUR_OF_DAY) == 12) {
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.add(Calendar.SECOND, -1);
		}
		return c;
	}

	/**
	 * Marks each five-minute slot of the day in which camera cam (1-based) recorded, and draws
	 * that timeline as a 288x20 24-bit BMP: recorded slots green, the rest dark grey.
	 */
	void diskInfo(Calendar day, int cam, int[] info, byte[] picture) {
		boolean[] recorded = new boolean[288];
		Calendar slot = (Calendar) day.clone();
		for (int s = 0; s < 288; s++) {
			recorded[s] = cam >= 1 && cam <= cams && isRecorded(slot);
			if (recorded[s])
				info[s] = 1;
			slot.add(Calendar.MINUTE, 5);
		}
		int rowBytes = 288 * 3;
		int size = 54 + rowBytes * 20;
		byte[] bmp = new byte[size];
		bmp[0] = 'B';
		bmp[1] = 'M';
		putInt(bmp, 2, size);
		putInt(bmp, 10, 54);
		putInt(bmp, 14, 40);
		putInt(bmp, 18, 288);
		putInt(bmp, 22, 20);
		bmp[26] = 1;
		bmp[28] = 24;
		putInt(bmp, 34, rowBytes * 20);
		for (int y = 0; y < 20; y++) {
			for (int x = 0; x < 288; x++) {
				int rgb = recorded[x] ? 0x22AA44 : 0x333333;
				int at = 54 + y * rowBytes + x * 3;
				bmp[at] = (byte) rgb;
				bmp[at + 1] = (byte) (rgb >> 8);
				bmp[at + 2] = (byte) (rgb >> 16);
			}
		}
		System.arraycopy(bmp, 0, picture, 0, Math.min(size, picture.length));
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) v;
		b[at + 1] = (byte) (v >> 8);
		b[at + 2] = (byte) (v >> 16);
		b[at + 3] = (byte) (v >> 24);
	}
}
