/*
 * Opens the performance form SB060000 on a bare wizard logged in as ContinuityViewTest.PAID. It
 * checks the lists' order, the market tab, sorting and live price updates in both list styles.
 * Another test drops a reply for a closing form. A third goes from view 600 in a logged-in
 * MainActivity through a stock popup to view 300.
 */
package axis.custom;

import static axis.custom.Screens.codes;
import static axis.custom.Screens.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


import axis.core.view.axForm;
import axis.custom.list.BlockListItem;
import axis.custom.list.PerformanceListItem;
import axis.form.define.AxisForm;
import axis.form.objects.axLabel;
import kr.co.cyvero.supplybox.AppRunner;
import kr.co.cyvero.supplybox.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerformanceBoxViewTest {
	@Test
	public void boxesFollowTypeMarketStyleSortAndTicks() throws Exception {
		Screens s = new Screens(ContinuityViewTest.PAID);
		try {
			// FREE_USER here, and later PERFORMANCE_STYLE, are set before the form opens.
			s.wizard.navigateAxis(2, 9, "FREE_USER\t0", 0, 0);
			int v = s.open("SB060000");
			// The second box's bsCurr is fetched through its nested form box2, so its list is
			// checked apart from the one found by name on the view.
			AxisForm inBox2 = (AxisForm) ((axForm) s.wizard.findObject(v, "box2")).getObject("bsCurr");
			until(() -> s.rows(v, "bsCurr").size() > 0 && Screens.rows(inBox2).size() > 0);
			assertEquals("the highest scores", "000660 005930 247540 105560 035420 069500 028300 229200 005380 293490", codes(s.rows(v, "bsCurr")));
			assertTrue(s.rows(v, "bsCurr").get(0).getView() instanceof PerformanceListItem);
			assertTrue("the largest rises", codes(Screens.rows(inBox2)).startsWith("035420 028300 105560 086520 "));

			// Tab 3 of tabMarket narrows the list to four codes; tapping bsCurr with id 0 then
			// sorts them by current price.
			s.tap(s.find(v, "tabMarket"), 3);
			until(() -> codes(s.rows(v, "bsCurr")).equals("247540 028300 293490 086520"));
			s.tap(s.find(v, "bsCurr"), 0);
			assertEquals("current price, highest first", "247540 086520 028300 293490", codes(s.rows(v, "bsCurr")));
			// A push frame for 247540 with a new price must redraw the top row with the
			// comma-grouped 220,000.
			s.wizard.onFrame(null, "RTSPUSH", 0, "A247540     curr=+220000".getBytes("MS949"));
			assertTrue(ContinuityViewTest.texts(s.rows(v, "bsCurr").get(0).getView()).contains("220,000"));
			s.png("PerformanceBoxView");

			s.wizard.closeView(v);
			s.wizard.navigateAxis(2, 9, "PERFORMANCE_STYLE\tBlock", 0, 0);
			int b = s.open("SB060000");
			// The block style shows bkScore with BlockListItem rows.
			until(() -> s.rows(b, "bkScore").size() > 0);
			assertTrue(s.rows(b, "bkScore").get(0).getView() instanceof BlockListItem);
			s.tap(s.find(b, "bkScore"), 0);
			assertEquals("score, highest first", "247540 028300 293490 086520", codes(s.rows(b, "bkScore")));
			s.png("PerformanceBoxView-block");
		} finally {
			s.stop();
		}
	}

	@Test
	public void aListReplyQueuedAsTheFormClosesIsDropped() throws Exception {
		Screens s = new Screens((String) null);
		try {
			int v = s.open("SB060000");
			// The reply goes to box1's form key with 48 in the low bits, and the view closes
			// before the looper runs it; idle must not throw.
			s.wizard.onFrame(null, "PISBRPAT", ((axForm) s.wizard.findObject(v, "box1")).m_nFormId << 16 | 48, "202401021000   0".getBytes("MS949"));
			s.wizard.closeView(v);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			s.stop();
		}
	}

	@Test
	public void viewButtonOpensTheStocksPopupWhichLeadsToItsScreen() throws Exception {
		// Ticks an hour apart, so no tick changes prices during the test.
		LoggedIn in = new LoggedIn(ContinuityViewTest.PAID, 3600000);
		try {
			MainActivity activity = in.activity;
			// Wraps the activity's wizard for findAny and tap; the app is ended by in.stop.
			Screens s = new Screens(in.wizard);
			until(() -> Integer.valueOf(200).equals(MainActivity.getScreenInterface().getListener().OnRecv(7, 0)));
			activity.changeView(600);
			until(() -> s.findAny("bsCurr") != null && Screens.rows(s.findAny("bsCurr")).size() > 0);
			ViewGroup row = (ViewGroup) Screens.rows(s.findAny("bsCurr")).get(0).getView();
			// The last child of the first row is its button, which opens the popup for SK하이닉스.
			row.getChildAt(row.getChildCount() - 1).performClick();
			assertEquals("SK하이닉스", ((axLabel) s.findAny("lbName")).lu_gettext());
			assertEquals("000660", ((axLabel) s.findAny("lbCode")).lu_gettext());
			AppRunner.waitFor(0.3);
			Screens.png(activity.getWindow().getDecorView(), "SB061000");
			s.tap(s.findAny("btCurrent"), 0);
			until(() -> Integer.valueOf(300).equals(MainActivity.getScreenInterface().getListener().OnRecv(7, 0)));
			// btCurrent moves to view 300, and the popup's objects are gone.
			assertNull("the popup closed", s.findAny("lbCode"));
		} finally {
			in.stop();
		}
	}
}
