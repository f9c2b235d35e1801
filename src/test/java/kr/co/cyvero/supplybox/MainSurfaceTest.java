/*
 * Checks MainActivity's behaviour once logged in. Each test gets a new LoggedIn in setUp, and
 * tearDown stops it. Server notices are sent through its data server, and the exit popup and phone
 * turns are driven through AppRunner's touch and turn. Results are read from the screen code,
 * named form objects and MainActivity's static interfaces.
 */
package kr.co.cyvero.supplybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import axis.common.AxisLayout;
import axis.custom.LoggedIn;
import axis.form.objects.axLabel;
import kr.co.cyvero.supplybox.main.MainActivity;

/** MainActivity's own surface: the server notices, the exit popup's dim, turning the phone. */
@RunWith(RobolectricTestRunner.class)
public class MainSurfaceTest {
	private LoggedIn app;

	@Before
	public void setUp() throws Exception {
		app = new LoggedIn();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * Waits a second after the turn, so the work posted by the configuration change runs before
	 * the assertions.
	 */
	private void turn(String orientation) throws Exception {
		AppRunner.turn(orientation);
		AppRunner.waitFor(1);
	}

	@Test
	public void aMessageShowsInItsPopupAndAnEndExitsAfterItsDialog() throws Exception {
		app.dataServer.notice("WMSG");
		AppRunner.waitFor(1);
		assertEquals(app.data.serverNotices.get("WMSG")[2], ((axLabel) app.find("lbMessage")).lu_gettext());

		app.dataServer.notice("WOUT");
		AppRunner.waitFor(1);
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.data.serverNotices.get("WOUT")[2], shadowOf(end).getMessage().toString());
		end.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppRunner.waitFor(0.1);
		assertTrue(app.activity.isFinishing());
	}

	/** 720 px at 320 dpi: 2.25 inches wide, over the two inches of the other type. */
	@Test
	@Config(qualifiers = "w360dp-h740dp-xhdpi")
	public void aPhoneOverTwoInchesWideIsLaidOutBelowItsStatusBar() throws Exception {
		Resources res = app.activity.getResources();
		int bar = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
		// The layout's conversion of 923 must round to the display height less the system's status
		// bar height.
		assertEquals(res.getDisplayMetrics().heightPixels - bar, Math.round(AxisLayout.sharedLayout().convertToHeight(923)));
	}

	@Test
	public void aShownProgressDialogIsReported() throws Exception {
		app.activity.showProgressDialog();
		assertTrue(app.activity.isProgressDialog());
	}

	@Test
	public void aTapOnTheExitPopupsDimDoesNotReachTheMenuBar() throws Exception {
		// Back opens the exit popup. The touch then lands 10 px inside btn400's top-left corner,
		// under the popup's dim, and the screen must stay 200.
		app.activity.onBackPressed();
		AppRunner.waitFor(0.5);
		View menu = app.find("btn400").getView();
		int[] at = new int[2];
		menu.getLocationInWindow(at);
		AppRunner.touch(app.activity.getWindow().getDecorView(), at[0] + 10, at[1] + 10);
		AppRunner.waitFor(1);
		assertEquals(200, app.screen());
	}

	@Test
	public void homeStaysPortraitAndTheStockScreenTurnsToItsLandscapeChart() throws Exception {
		turn("+land");
		assertEquals(200, app.screen());
		assertTrue(app.find("grNews").getView().isShown());
		turn("+port");

		// Sends the code 005930 to the configure listener with 145, then show(300) opens screen
		// 300. Landscape then reports CHART_VIEW_GBN "L" and shows AIChart; portrait goes back to
		// 300 and reports "C".
		MainActivity.getConfigure().OnRecv(145, 0, "005930");
		app.show(300);
		turn("+land");
		assertEquals("L", MainActivity.getMainInterface().getListener().getPushData("CHART_VIEW_GBN"));
		assertTrue(app.find("AIChart").getView().isShown());
		assertEquals("삼성전자", ((axLabel) app.find("lbName")).lu_gettext());
		turn("+port");
		assertEquals(300, app.screen());
		assertEquals("C", MainActivity.getMainInterface().getListener().getPushData("CHART_VIEW_GBN"));
	}
}
