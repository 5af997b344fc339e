/*
 * Drives each user job end to end against the connection library the app holds. The jobs are
 * login, the live grid, PTZ, capture, HD, two-way audio, playback, history, search and leaving.
 * Every test starts the activity from scratch through AppHarness. Each one checks the visible
 * controls, toasts, the app's fields and the property files the app writes. The capture test
 * registers a content provider and an output stream so the saved picture can be measured.
 */
package com.example.mobilecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

/** One test a job, each from the app's start through its own controls. */
public class JobsTest extends AppHarness {

	@Test
	public void startShowsTheLoginFilledFromTheSavedFiles() throws Exception {
		// The three files are seeded before start, so the login form, the cloud mode label, the
		// history list and the check list are all filled at launch.
		save("default.cfg", "defaultIP", "127.0.0.1", "defaultUsername", "USER01", "defaultPassword", "111111",
				"defaultPort", "8000", "defaultFrameRate", "Hall", "mode", "cloud");
		save("defaultinfo.cfg", "ip0", "127.0.0.1", "port0", "8000", "username0", "USER01", "password0", "111111",
				"name0", "Hall", "mode0", "cloud");
		save("check.cfg", "ip0", "127.0.0.1:8000");
		start();
		assertTrue(shown("loginLayout"));
		assertFalse(shown("mainLayout"));
		assertEquals("127.0.0.1", text("ipEditText"));
		assertEquals("8000", text("portEditText"));
		assertEquals("Hall", text("frameRateEditText"));
		assertEquals("Cloud", text("hdButton2"));
		assertEquals(1, ((ListView) get("historyListView")).getAdapter().getCount());
		assertEquals("[127.0.0.1:8000]", app.strIPCheckArray.toString());

		// Counted before destroy, so the wait below proves that destroying the activity ends one
		// frame loop thread.
		long pollers = framePollers();
		started.destroy();
		waitFor(() -> framePollers() == pollers - 1);
	}

	/** The threads running the activity's frame loop, MobileCamActivity.run. */
	static long framePollers() {
		// Takes a snapshot of all live threads and counts those with MobileCamActivity.run on
		// their stack, whether they are sleeping or not.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace()).anyMatch(
				f -> f.getClassName().equals(MobileCamActivity.class.getName()) && f.getMethodName().equals("run"))).count();
	}

	@Test
	public void loginShowsTheLiveGridAndRecordsTheDevice() throws Exception {
		start();
		// Switches the form from P2P to cloud mode, which the state label and the saved mode value
		// then show.
		click("hdButton2");
		loginNvr();
		assertTrue(shown("mainLayout"));
		assertFalse(shown("loginLayout"));
		assertEquals("Playing", toast());
		assertEquals("Cloud", text("stateTextView"));
		assertEquals(8, ((ArrayAdapter<?>) get("adapterSelectCam")).getCount());
		assertEquals("127.0.0.1", file("default.cfg").getProperty("defaultIP"));
		assertEquals("cloud", file("default.cfg").getProperty("mode"));
		assertEquals("8000", file("defaultinfo.cfg").getProperty("port0"));
		assertEquals("127.0.0.1:8000", file("check.cfg").getProperty("ip0"));
	}

	@Test
	public void loginFailuresReportTheirCause() throws Exception {
		start();
		fill("127.0.0.1", "", "USER01", "111111", "Hall");
		click("loginButton");
		// The empty port is reported without any wait, and the login form stays shown.
		assertEquals("Please fill in every field", toast());
		assertTrue(shown("loginLayout"));

		fill("127.0.0.1", "8000", "USER01", "222222", "Hall");
		click("loginButton");
		// A wrong password ends in status 4 and a return to the login form.
		waitFor(() -> app.status == 4 && shown("loginLayout"));
		assertEquals("Wrong user name or password", toast());

		fill("127.0.0.9", "8000", "USER01", "111111", "Hall");
		click("loginButton");
		waitFor(() -> app.status == 5);
		assertEquals("Connection failed", toast());

		// In cloud mode, a device missing from the empty check list is refused straight away.
		click("returnButton");
		click("hdButton2");
		click("loginButton");
		assertEquals("The device is not enrolled", toast());
		assertTrue(app.strIPCheckArray.isEmpty());
	}

	@Test
	public void gridSizesPagesFullScreenAndSingleView() throws Exception {
		start();
		loginNvr();
		click("nineButton");
		// Each bit of currentCam marks a shown cell: nine cells give the nine low bits, 0x1FF, and
		// four cells give 0xF.
		assertEquals(0x1FF, app.currentCam);
		click("fourButton");
		assertEquals(0xF, app.currentCam);
		assertEquals(View.VISIBLE, cells()[3].getVisibility());
		assertEquals(View.INVISIBLE, cells()[4].getVisibility());

		// Flinging left (dx -300) gives code 4 and the next page; with four cells, page 2 covers
		// cells 4 to 7, which is mask 0xF0.
		fling(cells()[0], -300, 0);
		assertEquals(2, MobileCamActivity.currentPage);
		assertEquals(0xF0, app.currentCam);
		assertEquals(View.VISIBLE, cells()[4].getVisibility());
		fling(cells()[4], 300, 0);
		assertEquals(0xF, app.currentCam);

		// Flinging up (dy -300) gives code 3, which enters full screen and hides the toolbar;
		// flinging down leaves full screen.
		fling(cells()[0], 0, -300);
		assertTrue(app.fullScreen);
		assertFalse(shown("toolBarLayout"));
		fling(cells()[0], 0, 300);
		assertFalse(app.fullScreen);
		click("oneButton");
		assertTrue(app.fullScreen);
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(app.fullScreen);
		assertTrue(shown("toolBarLayout"));

		// Double-tapping cell 2 shows that cell alone, with mask 1 << 2 = 4; a second double tap
		// restores the four-cell mask.
		doubleTap(cells()[2]);
		assertTrue(app.sigleScreen);
		assertEquals(1 << 2, app.currentCam);
		doubleTap(cells()[2]);
		assertFalse(app.sigleScreen);
		assertEquals(0xF, app.currentCam);
		click("sixteenButton");
		assertEquals(0xFFFF, app.currentCam);
	}

	@Test
	public void ptzArrowMovesTheSelectedCamera() throws Exception {
		start();
		loginNvr();
		click("ptzButton");
		assertTrue(shown("ptzLayout"));
		assertFalse(shown("toolBarLayout"));
		tap(cells()[2]);
		assertTrue(cells()[2].isSelected);
		((SeekBar) get("ptzSpeed")).setProgress(20);
		// At progress 20 the label reads Speed 23, and the pan below then moves in steps of that
		// size.
		assertEquals("Speed 23", text("speedText"));

		Recorder nvr = lib().device;
		long t = System.currentTimeMillis();
		// Raw down and up events are sent because the PTZ buttons act on press and on release
		// separately, not on clicks.
		touch(app.rightButton, t, t, MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals("Moving right", text("msgTextView"));
		assertTrue(shown("msgBarLayout"));
		// 46 is two steps of 23, so the camera has moved at least twice while the button is held.
		waitFor(() -> nvr.pan[2] >= 46);
		touch(app.rightButton, t, t + 10, MotionEvent.ACTION_UP, 5, 5);
		assertEquals("Stopped", text("msgTextView"));
		int pan = nvr.pan[2];
		// After release, the pan must stay put for 600 ms, and the neighbouring entry pan[1] must
		// still be 0.
		Thread.sleep(600);
		assertEquals(pan, nvr.pan[2]);
		assertEquals(0, pan % 23);
		assertEquals(0, nvr.pan[1]);
	}

	/** The gallery's provider: takes the insert that MediaStore.Images.Media.insertImage makes. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Every insert gets id 1, which is the uri the test registers an output stream for, so the
		 * picture written after the insert lands in that stream.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, 1);
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 1;
		}
	}

	@Test
	public void captureSavesTheSelectedPictureToTheGallery() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "media");
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
		start();
		loginNvr();
		tap(cells()[1]);
		click("capureButton");
		// The capture button only marks the selected cell; the saving happens on the cell's next
		// draw.
		assertTrue(cells()[1].isSave);
		// Drawing by hand runs onDraw, which saves the current picture and clears isSave.
		cells()[1].draw(new Canvas(Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888)));
		idle();
		assertEquals("Picture saved", toast());
		assertTrue(saved.size() > 0);
	}

	@Test
	public void hdButtonSwitchesTheStream() throws Exception {
		start();
		loginNvr();
		// HD is switched on a single view, opened here by a double tap; the picture width then
		// changes from 352 to 704 and back again.
		doubleTap(cells()[0]);
		click("toolHDButton");
		assertTrue(app.isHD);
		waitFor(() -> cells()[0].rgbBitmap.getWidth() == 704);
		click("toolHDButton");
		waitFor(() -> cells()[0].rgbBitmap.getWidth() == 352);
	}

	@Test
	public void listenPlaysTheRecordersAudio() throws Exception {
		hearAudio();
		start();
		loginNvr();
		click("audioListenButton");
		// Context menu item Menu.FIRST + 1 turns listening on, and Menu.FIRST turns it off.
		app.onContextItemSelected(new RoboMenuItem(Menu.FIRST + 1));
		assertEquals(1, app.iListenAudio);
		waitFor(() -> !played.isEmpty());
		// 1600 bytes of 16-bit mono PCM at 8000 Hz are 800 samples, which is 100 ms of sound.
		assertEquals(1600, played.get(0).length);
		app.onContextItemSelected(new RoboMenuItem(Menu.FIRST));
		assertEquals(0, app.iListenAudio);
	}

	@Test
	public void speakSendsTheMicrophoneToTheRecorder() throws Exception {
		start();
		loginNvr();
		click("audioSpeakButton");
		assertEquals(1, app.isRecordAudio);
		Recorder nvr = lib().device;
		// While isRecordAudio is 1, the recording thread sends microphone blocks, and the device
		// counts them in talkBytes.
		waitFor(() -> nvr.talkBytes > 0);
		click("audioSpeakButton");
		assertEquals(0, app.isRecordAudio);
	}

	/**
	 * Opens the playback panel and waits for it to load, picks yesterday's date, which loads
	 * again, then sets the time bar to 719 minutes, which is 11:59.
	 */
	void openPlaybackForYesterday() throws Exception {
		click("playbackButton");
		waitFor(() -> shown("PlayBackLayout") && !app.isNetPlayBacking);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		((DatePicker) get("DateToday")).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		waitFor(() -> !app.isNetPlayBacking);
		((SeekBar) get("playTimeBar")).setProgress(11 * 60 + 59);
	}

	@Test
	public void playbackPanelPlaysStepsStopsAndReturns() throws Exception {
		start();
		loginNvr();
		openPlaybackForYesterday();
		assertTrue(text("playTimeTextView").startsWith("Recorded: "));
		assertNotNull(((ImageView) get("diskInfoImageView")).getDrawable());
		int[] slots = get("picinfo");
		assertEquals(1, slots[143]);
		assertEquals(0, slots[144]);
		// The time picker follows the time bar and shows 11:59.
		TimePicker time = get("timeToday");
		assertEquals(11, (int) time.getCurrentHour());
		assertEquals(59, (int) time.getCurrentMinute());

		click("PlayButton");
		assertEquals("Playback started", toast());
		GameView screen = get("netPlayBackvideoView");
		waitFor(() -> screen.rgbBitmap != null);
		// With eight cameras, stepping back from camera 1 wraps to 8, and stepping on from 8 wraps
		// to 1.
		click("toolPreButton");
		assertEquals("Playback started   CAM:8", toast());
		click("toolNextButton");
		assertEquals(1, app.currentPlayCam);
		click("toolPreButton");
		Thread.sleep(600);
		click("stopButton");
		assertTrue(shown("PlayBackLayout"));
		click("playBackReturnButton");
		assertFalse(app.isNetPlayBack);
		assertFalse(shown("PlayBackLayout"));
		click("fourButton");
		assertEquals(2, MobileCamActivity.currentPageNumber);

		// Reopening the panel keeps the last chosen playback camera, 8.
		click("playbackButton");
		waitFor(() -> shown("PlayBackLayout") && !app.isNetPlayBacking);
		assertEquals(8, app.currentPlayCam);
	}

	@Test
	public void recorderEndingThePlaybackReturnsToTheGrid() throws Exception {
		hearAudio();
		start();
		loginNvr();
		openPlaybackForYesterday();
		click("PlayButton");
		click("audioPlaybackListenButton");
		waitFor(() -> !played.isEmpty());
		// Once the playback ends by itself, the app goes back to the live grid with status 0,
		// currentPageNumber 4 and all sixteen cells, mask 0xFFFF.
		waitFor(() -> !app.isNetPlayBack);
		assertEquals(0, app.status);
		assertEquals(4, MobileCamActivity.currentPageNumber);
		assertEquals(0xFFFF, app.currentCam);
		waitFor(() -> cells()[0].rgbBitmap != null);
	}

	@Test
	public void historyUpdatesFillsTheFormAndDeletes() throws Exception {
		// Entry 1 has an empty address, so the list shows only entries 0 and 2, as rows 0 and 1.
		save("defaultinfo.cfg", "ip0", "127.0.0.1", "port0", "8000", "username0", "USER01", "password0", "111111",
				"name0", "Hall", "mode0", "p2p", "ip1", "", "port1", "", "username1", "USER01", "password1", "111111",
				"name1", "Device", "mode1", "cloud", "ip2", "127.0.0.1", "port2", "8001", "username2", "USER01",
				"password2", "111111", "name2", "Door", "mode2", "cloud");
		start();
		fill("127.0.0.1", "8000", "USER01", "111111", "Lobby");
		click("historyButton");
		assertTrue(shown("historyLayout"));
		assertEquals("Lobby", file("defaultinfo.cfg").getProperty("name0"));

		ListView list = get("historyListView");
		list.performItemClick(null, 1, 1);
		idle();
		assertTrue(shown("loginLayout"));
		assertEquals("8001", text("portEditText"));
		assertEquals("Door", text("frameRateEditText"));
		assertEquals("Cloud", text("hdButton2"));

		click("historyButton");
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		// Child 2 of a row is its delete button; confirming removes entry 0, which leaves the
		// empty entry and port 8001.
		row.getChildAt(2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("[, 8001]", app.strPortArray.toString());
		assertEquals("8001", text("portEditText"));
		click("historyToolBackButton");
		assertTrue(shown("loginLayout"));
	}

	@Test
	public void searchAddsTheNvrAndTheIpCamera() throws Exception {
		start();
		click("historyButton");
		click("historyToolEditButton");
		// The positive button adds the recorder on port 8000, and the neutral button adds the IP
		// camera on port 8001.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("[8000]", app.strPortArray.toString());
		click("historyToolEditButton");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("[8000, 8001]", app.strPortArray.toString());
		assertEquals("[USER01, USER01]", app.strUserNameArray.toString());
		assertEquals(2, ((ListView) get("historyListView")).getAdapter().getCount());

		// The second LAN device is replaced by one whose url is empty, and the library is set up
		// again, so the next search stores an entry with an empty port that gets no row.
		lib().lan[1] = new Recorder("127.0.0.1", 8002, 1, false) {
			String url() {
				return "";
			}
		};
		lib().initNetLib("");
		click("historyToolEditButton");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("[8000, 8001, ]", app.strPortArray.toString());
		assertEquals(2, ((ListView) get("historyListView")).getAdapter().getCount());
	}

	@Test
	public void speedLabelShowsTheThroughput() throws Exception {
		start();
		loginNvr();
		// One second of real time and one second of looper time let the label show a nonzero rate
		// with two decimals.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(text("SpeedTextView"), text("SpeedTextView").matches("[1-9][0-9]*\\.[0-9][0-9]KB/S"));
	}

	@Test
	public void returnButtonClosesTheConnection() throws Exception {
		start();
		loginNvr();
		// Speaking is left on so the test can check that the return button also stops the
		// microphone and releases the device.
		click("audioSpeakButton");
		click("returnButton");
		assertTrue(shown("loginLayout"));
		assertFalse(shown("mainLayout"));
		assertEquals(0, app.isRecordAudio);
		assertNull(lib().device);
		Thread.sleep(600);
		assertEquals(0, lib().getSize());
	}

	@Test
	public void backOnTheGridAsksThenSavesAndEnds() throws Exception {
		start();
		loginNvr();
		// The files are deleted, so the asserts below can only pass if confirming the exit writes
		// them again, with mode p2p because the mode was never switched.
		app.deleteFile("default.cfg");
		app.deleteFile("defaultinfo.cfg");
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals("Hall", file("default.cfg").getProperty("defaultFrameRate"));
		assertEquals("p2p", file("default.cfg").getProperty("mode"));
		assertEquals("8000", file("defaultinfo.cfg").getProperty("port0"));
		assertNull(lib().device);
	}
}
