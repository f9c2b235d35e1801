/*
 * Opens form SB070000 through Screens, which is built with a user ID or null, and checks the list
 * named ckBlock. The tests cover its default order and footer, filtering by three tabs, block rows
 * sorted by score, and ticks updating prices. They also cover masking for a free user, and
 * dropping a list whose screen closes before it is shown. Each test sets s, and tearDown stops it.
 */
package axis.custom;

import static axis.custom.Screens.codes;
import static axis.custom.Screens.until;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import axis.custom.list.ContinuityBlockListItem;
import axis.custom.list.ContinuityListItem;
import axis.custom.list.base.ListItemInfo;
import axis.form.objects.axLabel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContinuityViewTest {
	/**
	 * Passed to Screens in the tests that expect the full, unmasked list.
	 */
	static final String PAID = "00000000-0000-4000-8000-000000000001";
	Screens s;

	@After
	public void tearDown() {
		s.stop();
	}

	@Test
	public void investorMarketBlockSortAndTicksFollowTheForm() throws Exception {
		s = new Screens(PAID);
		// navigateAxis(2, 9, "key\tvalue") stores a setting; (2, 10) reads one back, as the
		// free-user test does.
		s.wizard.navigateAxis(2, 9, "FREE_USER\t0", 0, 0);
		int v = s.open("SB070000");
		until(() -> s.rows(v, "ckBlock").size() > 0);
		List<ListItemInfo> rows = s.rows(v, "ckBlock");
		// The first row shows a streak of 10, the rows use ContinuityListItem, and the list ends
		// with a footer.
		assertEquals("foreign buying streaks, longest first", "069500 000660 105560 005930 247540 035420 028300 229200", codes(rows));
		assertEquals("10", rows.get(0).m_listItemCellInfo.m_strContinuity);
		assertTrue(rows.get(0).getView() instanceof ContinuityListItem);
		assertEquals(ListItemInfo.ItemType.Footer, rows.get(rows.size() - 1).type);
		// The update label must hold a date and time in the fixed "( 업데이트 : yyyy. MM. dd HH:mm )"
		// shape.
		assertTrue(((axLabel) s.find(v, "lbUpdateTime")).lu_gettext().matches("\\( 업데이트 : \\d{4}\\. \\d\\d\\. \\d\\d \\d\\d:\\d\\d \\)"));
		// NATIVE graphics mode lets the views render real pixels for the saved image.
		s.png("ContinuityView");

		// Tab indices 3, 2 and 3 narrow the list to two codes, and their header moves btPersonal
		// to left margin 130.
		s.tap(s.find(v, "tabType"), 3);
		s.tap(s.find(v, "tabGubn"), 2);
		s.tap(s.find(v, "tabMarket"), 3);
		until(() -> codes(s.rows(v, "ckBlock")).equals("247540 028300"));
		assertEquals("the personal header puts personal first", 130, ((ViewGroup.MarginLayoutParams) s.findAny("btPersonal").getView().getLayoutParams()).leftMargin);

		// Tapping ckBlock at index 1 swaps the rows to the block layout. The first btScore tap
		// sorts by score from high to low, and a second tap on the same column reverses the order.
		s.tap(s.find(v, "ckBlock"), 1);
		until(() -> s.rows(v, "ckBlock").get(0).getView() instanceof ContinuityBlockListItem);
		s.tap(s.findAny("btScore"), 0);
		assertEquals("score 64 above 27", "247540 028300", codes(s.rows(v, "ckBlock")));
		s.tap(s.findAny("btScore"), 0);
		assertEquals("the same column again turns the order", "028300 247540", codes(s.rows(v, "ckBlock")));

		// A tick fed straight to onFrame reformats the matching row's price with thousands
		// separators.
		s.wizard.onFrame(null, "RTSPUSH", 0, "A028300     curr=+70000".getBytes("MS949"));
		assertTrue(texts(s.rows(v, "ckBlock").get(0).getView()).contains("70,000"));
		s.png("ContinuityView-block");
	}

	@Test
	public void aFreeUserSeesTheTopThreeMaskedAndCannotSort() throws Exception {
		// With no user ID, the first three rows show **** codes and ** streaks, FREE_USER reads
		// "1", and the btDay tap leaves the order unchanged.
		s = new Screens((String) null);
		int v = s.open("SB070000");
		until(() -> s.rows(v, "ckBlock").size() > 0);
		String order = codes(s.rows(v, "ckBlock"));
		assertTrue(order, order.startsWith("**** **** **** 005930 "));
		assertEquals("**", s.rows(v, "ckBlock").get(0).m_listItemCellInfo.m_strContinuity);
		assertEquals("1", s.wizard.navigateAxis(2, 10, "FREE_USER", 0, 0));
		s.tap(s.find(v, "btDay"), 0);
		assertEquals(order, codes(s.rows(v, "ckBlock")));
	}

	@Test
	public void aListStillQueuedWhenTheScreenClosesIsDropped() throws Exception {
		s = new Screens(PAID);
		int v = s.open("SB070000");
		until(() -> s.rows(v, "ckBlock").size() > 0);
		// Switching the market tab sends a request, and the sleep lets the reply frame arrive
		// before the looper is stepped.
		s.tap(s.find(v, "tabMarket"), 2);
		Thread.sleep(500);
		// the reply's frame runs, which queues its list; then the screen closes
		shadowOf(getMainLooper()).runOneTask();
		s.wizard.closeView(v);
		// Idling runs the queued list work after the view is gone; the test passes when nothing
		// throws.
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Collects every TextView's text depth-first, each parent before its children.
	 */
	static List<String> texts(View view) {
		List<String> list = new ArrayList<String>();
		if (view instanceof TextView)
			list.add(((TextView) view).getText().toString());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			list.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return list;
	}
}
