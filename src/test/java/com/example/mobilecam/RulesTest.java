/*
 * Checks the rules the job tests rely on: page masks and page wrapping, the 32-entry history limit
 * and how it survives a restart, and when the cloud check list grows. It also checks how a login
 * refreshes a listed device's searched address, status codes, an incomplete default file, capture
 * without a picture, and which keys the activity consumes.
 */
package com.example.mobilecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules and error paths that the jobs rest on. */
public class RulesTest extends AppHarness {

	@Test
	public void pagesWrapForTheCameraCount() throws Exception {
		start();
		loginNvr();
		// The expected masks show that a second argument of 2 gives four-cell pages and 3 gives
		// nine-cell pages. Page 2 of nine is bits 9 to 17, and page 4 keeps only bits 27 to 31,
		// the part that fits in an int.
		assertEquals(0xF0, app.getCam(2, 2));
		assertEquals(0x3FE00, app.getCam(2, 3));
		assertEquals(0xF8000000, app.getCam(4, 3));
		// Eight cameras fill two four-cell pages, so stepping either way alternates between pages
		// 1 and 2.
		app.setPageNum(2);
		assertEquals(1, MobileCamActivity.currentPage);
		app.setPageNum(2);
		assertEquals(2, MobileCamActivity.currentPage);
		app.setPageNum(2);
		assertEquals(1, MobileCamActivity.currentPage);
		app.setPrePageNum(2);
		assertEquals(2, MobileCamActivity.currentPage);
		assertEquals(0xF0, app.currentCam);
		// In nine-cell mode the eight cameras fit on one page, so both directions stay on page 1.
		app.setPageNum(3);
		app.setPageNum(3);
		assertEquals(1, MobileCamActivity.currentPage);
		app.setPrePageNum(3);
		assertEquals(1, MobileCamActivity.currentPage);
	}

	@Test
	public void historyKeepsAtMost32DevicesAcrossARestart() throws Exception {
		start();
		for (int i = 0; i <= 32; i++)
			app.AddData("10.0.0." + i, "8000", "USER01", "111111", "Cam" + i, "p2p");
		assertEquals(32, app.strIPArray.size());
		app.getSearchInfo();
		app.getSearchInfoIpc();
		assertEquals(32, app.strIPArray.size());
		app.modifyData("10.0.0.1", "8001", "OTHER", "222222", "Moved", "cloud");
		app.modifyData("10.0.0.2", "8000", "OTHER", "222222", "Gate", "cloud");
		app.save2();

		start();
		assertEquals(32, app.strIPArray.size());
		assertEquals("10.0.0.31", app.strIPArray.get(31));
		assertEquals("Cam1", app.strNameArray.get(1));
		assertEquals("Gate", app.strNameArray.get(2));
		assertEquals("OTHER", app.strUserNameArray.get(2));
		assertEquals("cloud", app.connectModeArray.get(2));
	}

	@Test
	public void cloudCheckIsAskedOnceAndNeverInP2p() throws Exception {
		start();
		click("hdButton2");
		loginNvr();
		click("returnButton");
		loginNvr();
		assertEquals("Cloud", text("stateTextView"));
		// A second cloud login to the same device does not add it to the check list again.
		assertEquals(1, app.strIPCheckArray.size());
		assertNull(file("check.cfg").getProperty("ip1"));
		click("returnButton");
		click("hdButton2");
		login("8001", 1);
		assertEquals("P2P", text("stateTextView"));
		assertEquals("[127.0.0.1:8000]", app.strIPCheckArray.toString());
	}

	@Test
	public void loginOnlyRefreshesTheSearchedAddressOfListedDevices() throws Exception {
		start();
		app.AddData("127.0.0.1", "8001", "USER01", "111111", "Door", "p2p");
		// A device added by hand has no searched address until a login to it fills one in.
		assertEquals("", app.strSearchIPArray.get(0));
		login("8001", 1);
		assertEquals(1, app.strIPArray.size());
		assertEquals("127.0.0.1", app.strSearchIPArray.get(0));
		// The IP camera search adds no copy of the listed device, while the recorder search
		// appends port 8000.
		app.getSearchInfoIpc();
		assertEquals(1, app.strIPArray.size());
		app.getSearchInfo();
		assertEquals("[8001, 8000]", app.strPortArray.toString());
	}

	@Test
	public void statusCodesUpdateTheLabelsAndReturnToLogin() throws Exception {
		start();
		loginNvr();
		app.showState(20103);
		idle();
		assertEquals("Stream 1, channels 2", text("stateTextView"));
		app.showState(10030104);
		idle();
		assertEquals("Stream 2, camera 3", text("stateTextView"));
		// Code 2893 only raises a toast and leaves status unchanged; code 3 ends the session and
		// returns to the login form.
		app.showState(2893);
		idle();
		assertEquals("Audio is not supported", toast());
		assertEquals(10030104, app.status);
		app.showState(3);
		idle();
		assertEquals("The super user is already online", toast());
		assertTrue(shown("loginLayout"));
		assertNull(lib().device);
	}

	@Test
	public void incompleteDefaultFileLeavesTheFormEmpty() throws Exception {
		// The file lacks the user, password and name keys, so none of it is applied and the mode
		// stays P2P.
		save("default.cfg", "defaultIP", "127.0.0.1", "defaultPort", "8000", "mode", "cloud");
		start();
		assertEquals("", text("ipEditText"));
		assertEquals("", text("portEditText"));
		assertEquals("P2P", text("hdButton2"));
	}

	@Test
	public void captureWithoutAPictureFails() throws Exception {
		start();
		// Without a login, cell 0 has no picture, so its draw reports the save failure.
		tap(cells()[0]);
		click("capureButton");
		cells()[0].draw(new Canvas(Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888)));
		idle();
		assertEquals("Saving the picture failed", toast());
	}

	@Test
	public void onlyBackAndHomeStayInTheApp() throws Exception {
		start();
		assertFalse(app.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
