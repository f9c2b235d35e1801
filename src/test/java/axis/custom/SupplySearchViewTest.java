/*
 * Opens the pattern search screen SB050000 with no key, as a free user. It checks the ranked list,
 * the masking of the best three, the interest-code string, the update-time label, a tap on a
 * masked row, scroll sync between header and rows, a live tick and the pattern filter. The Screens
 * helper is kept in s so that @After can stop it.
 */
package axis.custom;

import static axis.custom.Screens.codes;
import static axis.custom.Screens.until;
import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import axis.custom.list.ScrollViewNoFling;
import axis.custom.list.base.ListItemInfo;
import axis.form.objects.axCombo;
import axis.form.objects.axLabel;
import axis.form.util.ObjectUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupplySearchViewTest {
	Screens s;

	@After
	public void tearDown() {
		s.stop();
	}

	@Test
	public void patternSearchRanksByScoreMasksTheBestThreeForAFreeUserAndFilters() throws Exception {
		s = new Screens((String) null);
		int v = s.open("SB050000");
		// until polls until the list's first reply has filled rows.
		until(() -> s.rows(v, "lbUpdateTime").size() > 0);
		List<ListItemInfo> rows = s.rows(v, "lbUpdateTime");
		// Twelve stock rows ranked by score, with the first three showing **** in place of codes.
		// Row index 3 carries rank 4, and index 12 is the footer.
		assertEquals("**** **** **** 105560 035420 069500 028300 229200 005380 293490 086520 051910", codes(rows));
		assertEquals("4", rows.get(3).m_listItemCellInfo.m_strRank);
		assertEquals(ListItemInfo.ItemType.Footer, rows.get(12).type);
		// The interest list starts with the first unmasked codes, joined by colons.
		assertTrue(((String) s.wizard.navigateAxis(2, 10, "LIST_ADD_INTEREST_CODE", 0, 0)).startsWith("105560:035420:"));
		assertTrue(((axLabel) s.find(v, "lbUpdateTime")).lu_gettext().matches("\\( 잠정치 기준시간 : \\d{4}\\. \\d\\d\\. \\d\\d \\d\\d:\\d\\d \\)"));
		s.png("SupplySearchView");

		// The list is the first child of the label's parent, and the header scroll view is the
		// second child of the list's parent.
		ListView list = (ListView) ((ViewGroup) s.find(v, "lbUpdateTime").getView().getParent()).getChildAt(0);
		list.performItemClick(rows.get(0).getView(), 0, 0);
		assertEquals("유료회원만 이용 가능합니다.", ShadowToast.getTextOfLatestToast());
		ScrollViewNoFling header = (ScrollViewNoFling) ((ViewGroup) list.getParent()).getChildAt(1);
		header.scrollTo(100, 0);
		// The ACTION_UP after a header scroll passes the header's offset on to the rows, so row
		// 3's cell scroll equals it.
		header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(header.getScrollX() > 0);
		assertEquals(header.getScrollX(), ((ViewGroup) rows.get(3).getView()).getChildAt(1).getScrollX());

		// A push frame for 105560 updates the current price of that code's row, index 3.
		s.wizard.onFrame(null, "RTSPUSH", 0, "A105560     curr=+80000".getBytes("MS949"));
		assertEquals("+80000", rows.get(3).m_listItemCellInfo.m_strCurrent);

		axCombo pattern = (axCombo) s.find(v, "cbPattern");
		pattern.lu_setindex(22);
		ObjectUtils.eventCall(pattern, 103);
		// Pattern 22 gives one stock plus the footer, so two rows.
		until(() -> s.rows(v, "lbUpdateTime").size() == 2);
		assertEquals("the one stock of pattern 22 is the best, so masked", "****", codes(s.rows(v, "lbUpdateTime")));
	}
}
