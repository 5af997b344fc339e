/*
 * Base class for the app's Robolectric tests. It starts MobileCamActivity, reads the activity's
 * private fields by name through reflection, and drives the app with clicks, raw touch sequences
 * and form fills. After each action the main looper is idled, so posted UI work runs before the
 * assertions. waitFor polls for results that come from background threads. Other helpers seed and
 * read the app's property files and collect the audio written to an AudioTrack.
 */
package com.example.mobilecam;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

/** Starts MobileCamActivity as the app starts (landscape phone) and drives its controls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public abstract class AppHarness {
	ActivityController<MobileCamActivity> started;
	MobileCamActivity app;
	final List<byte[]> played = Collections.synchronizedList(new ArrayList<byte[]>());
	/**
	 * A single listener instance, so the same object can be removed after each test.
	 */
	private final ShadowAudioTrack.OnAudioDataWrittenListener player = (track, data, format) -> played.add(data);

	/** Collects what the app writes to its AudioTrack into played. */
	void hearAudio() {
		ShadowAudioTrack.addAudioDataListener(player);
	}

	/**
	 * The audio listener registry is static, so it must be cleared here or it would keep adding to
	 * an earlier test's list.
	 */
	@After
	public void stopHearing() {
		ShadowAudioTrack.removeAudioDataListener(player);
	}

	void start() {
		started = Robolectric.buildActivity(MobileCamActivity.class).setup();
		app = started.get();
		idle();
	}

	/**
	 * The result type is inferred from the call site; a wrong target type fails with
	 * ClassCastException where the value is assigned.
	 */
	@SuppressWarnings("unchecked")
	<T> T get(String field) {
		return (T) ReflectionHelpers.getField(app, field);
	}

	View view(String field) {
		return get(field);
	}

	GameView[] cells() {
		return get("videoViews");
	}

	JNILib lib() {
		return get("netLib");
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls every 20 ms for up to 30 seconds and idles the looper first on each pass, so results
	 * posted from other threads are applied; it idles once more after success.
	 */
	void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			idle();
			if (done.call())
				break;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(20);
		}
		idle();
	}

	void fill(String ip, String port, String user, String password, String name) {
		((EditText) get("ipEditText")).setText(ip);
		((EditText) get("portEditText")).setText(port);
		((EditText) get("nameEditText")).setText(user);
		((EditText) get("passwordEditText")).setText(password);
		((EditText) get("frameRateEditText")).setText(name);
	}

	void click(String button) {
		view(button).performClick();
		idle();
	}

	String text(String field) {
		return ((TextView) get(field)).getText().toString();
	}

	boolean shown(String field) {
		return view(field).getVisibility() == View.VISIBLE;
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in to a recorder with the right account and waits for its first picture. */
	void login(String port, int cams) throws Exception {
		fill("127.0.0.1", port, "USER01", "111111", "Hall");
		click("loginButton");
		waitFor(() -> app.status == 0 && app.maxCam == cams && cells()[0].rgbBitmap != null);
	}

	void loginNvr() throws Exception {
		login("8000", 8);
	}

	/**
	 * Arguments come as key, value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
	 * The file is written before start so that the activity reads it at launch.
	 */
	static void save(String file, String... keysAndValues) throws Exception {
		Properties p = new Properties();
		for (int i = 0; i < keysAndValues.length; i += 2)
			p.put(keysAndValues[i], keysAndValues[i + 1]);
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(file, Context.MODE_PRIVATE)) {
			p.store(out, "");
		}
	}

	Properties file(String name) throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = app.openFileInput(name)) {
			p.load(in);
		}
		return p;
	}

	static void touch(View v, long down, long at, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * A down and an up at the same spot 20 ms apart are read as a single tap.
	 */
	void tap(View v) {
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN, 50, 50);
		touch(v, t, t + 20, MotionEvent.ACTION_UP, 50, 50);
		idle();
	}

	/**
	 * The second tap starts 100 ms after the first, close enough for GestureDetector to report a
	 * double tap.
	 */
	void doubleTap(View v) {
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN, 50, 50);
		touch(v, t, t + 20, MotionEvent.ACTION_UP, 50, 50);
		touch(v, t + 100, t + 100, MotionEvent.ACTION_DOWN, 50, 50);
		touch(v, t + 100, t + 120, MotionEvent.ACTION_UP, 50, 50);
		idle();
	}

	/**
	 * There is one move halfway and the up comes 20 ms after the down; 300 pixels in 20 ms is far
	 * above the minimum fling speed.
	 */
	void fling(View v, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN, 100, 100);
		touch(v, t, t + 10, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2);
		touch(v, t, t + 20, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
		idle();
	}
}
