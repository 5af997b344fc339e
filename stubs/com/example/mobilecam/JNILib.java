/*
 * STAND-IN, not the product: replaces the vendor's JNI network library (JNILib), which can't be
 * had here. It keeps the library's session, queues and counters for real and talks to the
 * simulated recorders of Recorder.java instead of the network: an NVR at 127.0.0.1:8000 with 8
 * cameras and an IP camera at 127.0.0.1:8001 with 1 camera, both with the account USER01 / 111111.
 * Its callbacks reach the app as parent.showState(code) from the library's own thread, as the
 * native callbacks would.
 */
package com.example.mobilecam;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;

public class JNILib {
	MobileCamActivity parent;

	private static final int MAX_FRAMES = 32;
	private static final int MAX_AUDIO = 16;
	private static final int TICK_MS = 250;
	/** The native library is one per process: a new init ends the session of the one before. */
	private static JNILib current;

	String localIp = "";
	final Recorder[] lan = { new Recorder("127.0.0.1", 8000, 8, true),
			new Recorder("127.0.0.1", 8001, 1, false) };
	private final ArrayList<Recorder> searchedNvr = new ArrayList<Recorder>();
	private final ArrayList<Recorder> searchedIpc = new ArrayList<Recorder>();

	private Thread session;
	volatile Recorder device;
	private volatile int viewMask = 0;
	private volatile int channel = 0;
	private volatile int listenSource = 32;
	private volatile boolean talking = false;
	private Calendar keptDay;
	private Calendar playMoment;
	private int playCam;

	private final ArrayDeque<Object[]> frames = new ArrayDeque<Object[]>();
	private final ArrayDeque<byte[]> audio = new ArrayDeque<byte[]>();
	private final ArrayDeque<long[]> received = new ArrayDeque<long[]>();

	public void initNetLib(String ip) {
		synchronized (JNILib.class) {
			if (current != null && current != this)
				current.stopConnect();
			current = this;
		}
		localIp = ip;
		searchedNvr.clear();
		searchedIpc.clear();
		for (Recorder r : lan)
			(r.isNvr ? searchedNvr : searchedIpc).add(r);
	}

	public int getSearchedIpCount() {
		return searchedIpc.size() * 1000 + searchedNvr.size();
	}

	private Recorder searched(int index) {
		ArrayList<Recorder> list = index >= 1000 ? searchedIpc : searchedNvr;
		int i = index % 1000;
		return i < list.size() ? list.get(i) : null;
	}

	public String getSearchedIpStringByIndex(int index) {
		Recorder r = searched(index);
		return r == null ? "" : r.address;
	}

	public String getSearchedUrlStringByIndex(int index) {
		Recorder r = searched(index);
		return r == null ? "" : r.url();
	}

	/**
	 * flag is P2P (0) or cloud (1), plus 100 to have the cloud check the address first: -1000 when
	 * it doesn't know it, 1 when it does. The login itself runs on the library's thread.
	 */
	public int connectDevice(String url, final String user, final String password, int mask, int flag) {
		stopConnect();
		Recorder found = null;
		for (Recorder r : lan)
			if (r.url().equals(url))
				found = r;
		int ret = 0;
		if (flag >= 100) {
			if (found == null)
				return -1000;
			ret = 1;
		}
		viewMask = mask;
		final Recorder target = found;
		final boolean cloud = flag % 100 != 0;
		Thread t = new Thread("JNILib") {
			public void run() {
				runSession(this, target, user, password, cloud);
			}
		};
		synchronized (this) {
			session = t;
		}
		t.start();
		return ret;
	}

	private void runSession(Thread self, Recorder r, String user, String password, boolean cloud) {
		report(self, 1);
		if (r == null) {
			report(self, cloud ? 10 : 5);
			return;
		}
		if (!Recorder.USER.equals(user) || !Recorder.PASSWORD.equals(password)) {
			report(self, 4);
			return;
		}
		synchronized (this) {
			if (session != self)
				return;
			device = r;
		}
		report(self, cloud ? 101 : 203);
		report(self, 0);
		try {
			while (session == self) {
				tick(self, r);
				Thread.sleep(TICK_MS);
			}
		} catch (InterruptedException e) {
		}
	}

	private void report(Thread self, int code) {
		if (session == self)
			parent.showState(code);
	}

	private void tick(Thread self, Recorder r) {
		r.movePtz();
		int mask = viewMask;
		boolean hd = channel == 1;
		for (int i = 0; i < r.cams; i++)
			if ((mask & 1 << i) != 0)
				queueFrame(r.liveFrame(i, hd), hd ? 704 : 352, hd ? 576 : 288, i);
		if (listenSource != 32) {
			queueAudio(Recorder.audioPacket(listenSource));
			report(self, 2680);
		}
		Calendar moment;
		int cam;
		synchronized (this) {
			moment = playMoment;
			cam = playCam;
		}
		if (moment == null)
			return;
		if (Recorder.isRecorded(moment)) {
			queueFrame(r.playbackFrame(cam - 1, moment), 352, 288, cam - 1);
			moment.add(Calendar.SECOND, 1);
			queueAudio(Recorder.audioPacket(cam));
			report(self, 2681);
		} else {
			synchronized (this) {
				playMoment = null;
			}
			report(self, 701);
			report(self, 0);
		}
	}

	private void queueFrame(byte[] data, int width, int height, int cam) {
		synchronized (frames) {
			if (frames.size() >= MAX_FRAMES)
				frames.poll();
			frames.add(new Object[] { data, new int[] { width, height, cam } });
		}
		count(data.length);
	}

	private void queueAudio(byte[] data) {
		synchronized (audio) {
			if (audio.size() >= MAX_AUDIO)
				audio.poll();
			audio.add(data);
		}
		count(data.length);
	}

	/** Logs bytes received from the recorder for getSize3. */
	private void count(int bytes) {
		synchronized (received) {
			received.add(new long[] { System.currentTimeMillis(), bytes });
		}
	}

	public void stopConnect() {
		Thread t;
		synchronized (this) {
			t = session;
			session = null;
			device = null;
			playMoment = null;
		}
		if (t != null)
			t.interrupt();
		listenSource = 32;
		talking = false;
		synchronized (frames) {
			frames.clear();
		}
		synchronized (audio) {
			audio.clear();
		}
	}

	public int getMaxNum() {
		Recorder r = device;
		return r == null ? 0 : r.cams;
	}

	public int isSuperUser() {
		return device != null ? 1 : 0;
	}

	/** Bit i streams camera index i; 0 stops live view. */
	public void setViewCam(int mask) {
		viewMask = mask;
	}

	/** 0 SD, 1 HD. */
	public void setViewCam2(int ch) {
		channel = ch;
	}

	public int getSize() {
		synchronized (frames) {
			Object[] f = frames.peek();
			return f == null ? 0 : ((byte[]) f[0]).length;
		}
	}

	/** Takes the oldest frame into buf: info[0] width, info[1] height, info[2] camera index. */
	public int getDevice(int[] info, byte[] buf) {
		Object[] f;
		synchronized (frames) {
			f = frames.poll();
		}
		if (f == null)
			return 0;
		byte[] data = (byte[]) f[0];
		System.arraycopy(f[1], 0, info, 0, 3);
		System.arraycopy(data, 0, buf, 0, Math.min(data.length, buf.length));
		return data.length;
	}

	/** Bytes received from the recorder in the last second. */
	public int getSize3() {
		long since = System.currentTimeMillis() - 1000;
		int sum = 0;
		synchronized (received) {
			while (!received.isEmpty() && received.peek()[0] < since)
				received.poll();
			for (long[] r : received)
				sum += r[1];
		}
		return sum;
	}

	/** arg is camera index + speed * 1000; status 1 moves, 0 stops. */
	public void setPtz(int arg, int command, int status) {
		Recorder r = device;
		if (r != null)
			r.setMove(arg % 1000, command, arg / 1000, status == 1);
	}

	/** type 1 listens to source (32 stops, 0 the recorder, else a camera page); type 0 opens talk. */
	public void ctrlAudioData(int type, int source) {
		if (type == 1) {
			listenSource = source;
			if (source == 32) {
				synchronized (audio) {
					audio.clear();
				}
			}
		} else if (type == 0) {
			talking = device != null;
		}
	}

	public int recvAudioData(byte[] buf) {
		byte[] data;
		synchronized (audio) {
			data = audio.poll();
		}
		if (data == null)
			return 0;
		int len = Math.min(data.length, buf.length);
		System.arraycopy(data, 0, buf, 0, len);
		return len;
	}

	public void sendAudioData(byte[] data, int len) {
		Recorder r = device;
		if (talking && r != null && len > 0)
			r.receiveTalk(len);
	}

	/** [second, minute, hour, day, month 1-12, year - 1900] of the first and last recording. */
	public int getPlayTime(int[] start, int[] end) {
		if (device == null)
			return 0;
		fill(start, Recorder.firstRecorded());
		fill(end, Recorder.lastRecorded());
		return 1;
	}

	private static void fill(int[] t, Calendar c) {
		t[0] = c.get(Calendar.SECOND);
		t[1] = c.get(Calendar.MINUTE);
		t[2] = c.get(Calendar.HOUR_OF_DAY);
		t[3] = c.get(Calendar.DAY_OF_MONTH);
		t[4] = c.get(Calendar.MONTH) + 1;
		t[5] = c.get(Calendar.YEAR) - 1900;
	}

	/** Fills the day's five-minute slots and timeline picture of camera cam, and keeps the day. */
	public int getDiskInfo(int year, int month, int day, int cam, int[] info, byte[] picture) {
		Calendar d = Calendar.getInstance();
		d.clear();
		d.set(year, month - 1, day, 0, 0, 0);
		synchronized (this) {
			keptDay = d;
		}
		Recorder r = device;
		if (r == null)
			return 0;
		r.diskInfo(d, cam, info, picture);
		return 1;
	}

	/** Plays camera cam from seconds after midnight of the kept day: 1 started, 3 failed. */
	public int playback(int seconds, int cam) {
		Recorder r = device;
		synchronized (this) {
			if (r == null || keptDay == null || cam < 1 || cam > r.cams)
				return 3;
			Calendar m = (Calendar) keptDay.clone();
			m.add(Calendar.SECOND, seconds);
			if (!Recorder.isRecorded(m))
				return 3;
			playMoment = m;
			playCam = cam;
		}
		return 1;
	}

	public void stopNetPlayBack() {
		synchronized (this) {
			playMoment = null;
		}
	}
}
