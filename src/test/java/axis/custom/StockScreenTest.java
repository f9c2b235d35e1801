/*
 * Drives the stock screen (view 300) end to end under Robolectric after a login. Each test opens a
 * LoggedIn session, feeds codes into the history through OnRecv(145, ...), switches to the view,
 * and reads form objects that the wizard finds by name. The first test covers the top labels, the
 * supply pattern, the chart's saved button, period and cross settings, paging back through
 * candles, the code flip and the pattern popup. The other tests cover the flip's index rules,
 * saved chart options, and the order hand-off to a broker app, both from the popup and after an
 * alert. The @After stop uses the session that login sets, so each test logs in first.
 */
package axis.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import axis.core.define.AxisWizard;
import axis.common.util.axRepository;
import axis.core.view.axForm;
import axis.form.customs.AxCodeFlip;
import axis.form.define.AxisForm;
import axis.form.objects.axCombo;
import axis.form.util.ObjectUtils;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;
import kr.co.cyvero.supplybox.AppRunner;
import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.ResourcePaths;

/** The stock screen (view 300) as the app opens it after login, against the stand-ins on free ports: top, chart, flip, popup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockScreenTest {
	/**
	 * The current test's session: login sets it and stop ends it.
	 */
	private LoggedIn in;
	private AxisWizard wizard;

	/**
	 * Opens a session for the given key, passes 60000 through to LoggedIn, and keeps the session's
	 * wizard for find.
	 */
	private void login(String key) throws Exception {
		in = new LoggedIn(key, 60000);
		wizard = in.wizard;
	}

	@After
	public void stop() {
		in.stop();
	}

	/**
	 * Scans the wizard's form ids from 100 down to 0 and returns the first object with that name.
	 * A name held by several forms therefore resolves to the highest id, and a name held by none
	 * gives null.
	 */
	private Object find(String name) {
		for (int id = 100; id >= 0; id--)
			if (wizard.findObject(id, name) != null)
				return wizard.findObject(id, name);
		return null;
	}

	/**
	 * Collects the text of every visible TextView under v, depth first in child order, starting
	 * with v itself. Visibility is checked on each view alone, so a visible TextView inside a
	 * hidden parent still counts.
	 */
	private static void texts(View v, ArrayList<String> out) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			out.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			texts(((ViewGroup) v).getChildAt(i), out);
	}

	/**
	 * Reads a field by reflection, private ones included, but only fields declared on the object's
	 * own class, not inherited ones.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static java.util.List<?> candles(AxisForm chart) throws Exception {
		return (java.util.List<?>) field(chart, "m_candles");
	}

	/**
	 * Reads one chart setting from the repository at the app's resource path, under SAVE_KEY and
	 * AI_CHART, where the chart keeps its current buttons, period and cross.
	 */
	private static String saved(String key) {
		return axRepository.getInstance(ResourcePaths.getResourcePath(RuntimeEnvironment.getApplication())).getValue("SAVE_KEY", "AI_CHART", key);
	}

	/**
	 * A tap made of a down and an up at (x, 5), both with zero event times.
	 */
	private static void tap(View v, float x) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
	}

	@Test
	public void showsTheCodeItsSupplyPatternAndChartAndFlipsThroughTheHistory() throws Exception {
		login("00000000-0000-4000-8000-000000000001");
		// The second code is added last, so the screen opens on it and the flip's left label names
		// the earlier code.
		MainActivity.getConfigure().OnRecv(145, 0, "000660");
		MainActivity.getConfigure().OnRecv(145, 0, "005930");
		MainActivity.getMainInterface().getListener().changeView(300);
		// Gives the screen's replies time to arrive before the labels are read.
		AppRunner.waitFor(2);

		assertEquals("삼성전자", ((axLabel) find("lbName")).lu_gettext());
		assertEquals("< SK하이닉스", ((axLabel) find("lbLeft")).lu_gettext());
		ArrayList<String> shown = new ArrayList<String>();
		texts(((axLabel) find("lbName")).getView().getRootView(), shown);
		assertTrue(shown.toString(), shown.contains("기관 매수") && shown.contains("73점") && shown.contains("+3"));
		assertEquals("03", MainActivity.getMainInterface().getListener().getPushData("CURRENT_SUPPLY"));

		// the chart: 200 day candles; the buttons, period and cross are kept under the 'C' (current) keys
		AxisForm chart = (AxisForm) find("AIChart");
		assertEquals(200, candles(chart).size());
		// Each ButtonN maps to slot N-1 of the tab-separated saved string. Three clicks on Button3
		// leave 3 in slot 2, Button1 and Button15 leave 1 in slots 0 and 14, and Button5 stays 0
		// on the day period.
		for (String b : new String[] { "Button3", "Button3", "Button3", "Button1", "Button5", "Button15", "btnChart08" })
			((AxisForm) find(b)).getView().performClick();
		assertEquals("Button5 only on 30 minutes", "1\t0\t3\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t1\t", saved("KEY_CHART_BUTTONS_CURRENT"));
		assertEquals("Y", saved("KEY_CHART_CROSS_CURRENT"));
		((axCombo) find("cbMinute")).lu_setindex(3);
		ObjectUtils.eventCall((axCombo) find("cbMinute"), 103);
		AppRunner.waitFor(1);
		assertEquals("105", saved("KEY_CHART_PERIOD_CURRENT"));
		assertEquals(6, ((String) field(candles(chart).get(0), "time")).length());
		((AxisForm) find("Button15")).getView().performClick();
		assertEquals("an indicator of the day period goes off on another", "0", saved("KEY_CHART_BUTTONS_CURRENT").split("\t")[14]);
		((AxisForm) find("btnChart08")).getView().performClick();
		View canvas = chart.getView();
		// A drag from x 0 to three canvas widths to the right scrolls back past the first loaded
		// candle. That requests a second page, taking the list from 200 to 400.
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 50, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, canvas.getWidth() * 3, 50, 0));
		AppRunner.waitFor(1);
		assertEquals("a drag back past the first candle gets the next page", 400, candles(chart).size());

		View flip = ((AxisForm) find("flip")).getView();
		// A tap 5 px inside the flip's right edge moves to the other code in the history.
		tap(flip, flip.getWidth() - 5);
		AppRunner.waitFor(2);
		assertEquals("SK하이닉스", ((axLabel) find("lbName")).lu_gettext());
		assertEquals("07", MainActivity.getMainInterface().getListener().getPushData("CURRENT_SUPPLY"));
		// A first close above 100000 shows that the candles now belong to the new code.
		assertTrue("the chart of the new code", (Long) field(candles(chart).get(0), "close") > 100000);
		assertEquals("flipping keeps the history's order", "005930,000660", MainActivity.getConfigure().getHistoryList().getHistory(8, false));

		// a tap on the pattern (the scroll view CurrentTopView puts under its objects) opens SB030005
		View pattern = ((ViewGroup) ((axForm) ((axLabel) find("lbImpossible")).getHostListener()).getView()).getChildAt(0);
		tap(pattern, 10);
		AppRunner.waitFor(1);
		assertEquals("기관 매수 전환", ((axLabel) find("lbTitle")).lu_gettext());
	}

	/** The flip's index past a history cut short, and a list (type/codes/index) set on it. */
	@Test
	public void flipIndexesPastTheListAndListsSetOnIt() throws Exception {
		login(LoggedIn.PAID);
		MainActivity.getConfigure().OnRecv(145, 0, "000660");
		MainActivity.getConfigure().OnRecv(145, 0, "005930");
		in.show(300);
		AxCodeFlip flip = (AxCodeFlip) find("flip");
		// One flick, then 000660 is deleted from the history but still set as the current code,
		// which leaves the flip's index past the shortened list. Both the right name and the next
		// flick must still land on 005930.
		flip.lu_codeFlicking(true);
		MainActivity.getConfigure().getHistoryList().delHistory(8, "000660");
		flip.lu_codeChanged("000660");
		assertEquals("삼성전자", flip.lu_getRightCodeName());
		flip.lu_codeFlicking(true);
		assertEquals("005930", flip.lu_getCurrentCode());

		// A type 3 list of 'A'-prefixed codes with no index keeps the current code. In the second
		// list, the trailing /2 picks the third entry, counting from zero.
		flip.lu_setListType("3/A005930,A000660");
		assertEquals("005930", flip.lu_getCurrentCode());
		flip.lu_setListType("3/A005930,A999999,A000660/2");
		assertEquals("000660", flip.lu_getCurrentCode());
	}

	/** A key that cut at 12 reads as another group and count: the top fills. A saved 월일동 gets its month series. The order popup hands the code to a broker. */
	@Test
	public void topSavedOptionsAndOrderHandOff() throws Exception {
		login("00000000-0000-4a00-8000-000000000002");
		// Saving slot 14 as on before the screen opens makes the chart start with that indicator,
		// whose month series appears in m_extra under key 4.
		axRepository.getInstance(ResourcePaths.getResourcePath(in.app)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS_CURRENT", "0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t1\t");
		MainActivity.getConfigure().OnRecv(145, 0, "005930");
		in.show(300);
		assertEquals("+71500", ((axOutput) find("opCurr")).getData());
		assertTrue("the month series", ((java.util.Map<?, ?>) field(find("AIChart"), "m_extra")).containsKey(4));

		in.tap("btOrder");
		Screens.png(in.activity.getWindow().getDecorView(), "OrderPopup");
		// With no broker package installed, bt02 opens the store page instead of the broker.
		in.tap("bt02");
		assertEquals("not installed: the store", "market://details?id=com.linkzen.app", shadowOf(in.activity).getNextStartedActivity().getDataString());
		PackageInfo kiwoom = new PackageInfo();
		kiwoom.packageName = "com.linkzen.app";
		// Installing the package through the shadow package manager makes the next bt02 open the
		// broker's own link.
		shadowOf(in.app.getPackageManager()).installPackage(kiwoom);
		in.tap("btOrder");
		View side = in.find("tabSide").getView();
		// Touching three quarters across tabSide picks the second of its two sides, sell. It shows
		// up as the 1 after the code in the reported order.
		in.touch("tabSide", side.getWidth() * 0.75f, side.getHeight() / 2f);
		in.tap("bt02");
		assertEquals("kiwoomheros://kiwoomheroshost?menu=002&code=005930&from=jusikc", shadowOf(in.activity).getNextStartedActivity().getDataString());
		// The order record reaches the data server only after a wait. It is broker, code, side and
		// login key run together.
		AppRunner.waitFor(1);
		assertEquals("broker 4, code, sell, key", "4   0059301" + "00000000-0000-4a00-8000-000000000002", in.dataServer.orders.get(0));
	}

	/** A broker app opened after the user's OK to an alert reports the hand-off too. */
	@Test
	public void anOrderHandOffAfterTheAlertIsReported() throws Exception {
		login("00000000-0000-4a00-8000-000000000002");
		PackageInfo kiwoom = new PackageInfo();
		kiwoom.packageName = "com.linkzen.app";
		shadowOf(in.app.getPackageManager()).installPackage(kiwoom);
		// The reported code comes from the ORDER_CODE push data set here, because no screen is
		// open.
		in.activity.setPushData("ORDER_CODE", "005930");
		in.activity.onPackageRun("com.linkzen.app", "주문", true);
		// Pressing the alert's positive button opens the app and sends the report. That record
		// carries no side digit, unlike the one from the popup.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.waitFor(1);
		assertEquals("4   005930" + "00000000-0000-4a00-8000-000000000002", in.dataServer.orders.get(0));
	}
}
