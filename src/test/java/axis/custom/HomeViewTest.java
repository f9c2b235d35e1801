/*
 * Drives the home screen through MainActivity using LoggedIn, and reads its state from the
 * ListView in the form that holds lbType. That list mixes HomeListItem stock rows,
 * InterestNewsItem news rows and a footer, so rows filters the adapter items by view class. The
 * tests cover paged news, ticks changing a price, a row tap opening view 300, masking for the
 * guest user, the recent-history tab, the group popup and a saved start tab.
 */
package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import app.stock.code.CodeInfo;
import axis.custom.list.HomeListItem;
import axis.custom.list.InterestNewsItem;
import axis.custom.list.ListFooterView;
import axis.custom.list.base.ListItemInfo;
import axis.form.objects.axLabel;
import axis.services.login.axLogin;
import kr.co.cyvero.supplybox.AppRunner;
import kr.co.cyvero.supplybox.main.MainActivity;

/** Home (view 200) and its rows' ticks, through MainActivity logged in to the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {
	/**
	 * A fresh LoggedIn is built per test and stopped in tearDown.
	 */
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
	 * Shows view 200 and waits until 12 stock rows are listed.
	 */
	private void home() throws Exception {
		app.show(200);
		until(() -> rows(HomeListItem.class).size() == 12);
	}

	@Test
	public void homeListsStocksAndPagedNewsATickMovesAPriceARowTapOpensTheStock() throws Exception {
		home();
		until(() -> rows(InterestNewsItem.class).size() == 5);
		// Scrolling to the last item loads the next page of news, taking it from 5 rows to 8.
		list().setSelection(list().getCount() - 1);
		until(() -> rows(InterestNewsItem.class).size() == 8);
		// Clicking adapter position 14 must fill lbBody1 with text.
		list().performItemClick(null, 2 + 12, 0);
		until(() -> app.<axLabel>find("lbBody1").lu_gettext().length() > 0);
		View row = rows(HomeListItem.class).get(0);
		// The row's second child holds its price, and a tick must change it.
		String price = text(row, 1);
		until(() -> !text(row, 1).equals(price));
		app.tap("cbGroup");
		// Tapping cbGroup shows a popup menu of 4 entries.
		assertEquals(4, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
		list().performItemClick(row, 2, 0);
		// Clicking the first stock row at position 2 must lead the screen interface to answer 300
		// for request 7.
		until(() -> MainActivity.getScreenInterface().getListener().OnRecv(7, 0).equals(300));
	}

	@Test
	public void freeUserSeesThreeRowsMaskedRecentAsksForTheHistoryAnEmptyGroupListsNothing() throws Exception {
		// As guest, rows 0 to 2 show **** in child 3, row 3 does not, and FREE_USER reads "1".
		axLogin.sharedService().m_user = "guest";
		home();
		assertEquals("****", text(rows(HomeListItem.class).get(2), 3));
		assertNotEquals("****", text(rows(HomeListItem.class).get(3), 3));
		assertEquals("1", MainActivity.getMainInterface().getListener().getPushData("FREE_USER"));

		// Two codes added with request 145 form the history. Touching tabList at 30% of its width
		// picks the tab that lists them in history order.
		MainActivity.getConfigure().OnRecv(145, 0, "000660");
		MainActivity.getConfigure().OnRecv(145, 0, "035420");
		app.touch("tabList", app.find("tabList").getView().getWidth() * 0.3f, 1);
		until(() -> rows(HomeListItem.class).size() == 2);
		List<CodeInfo> history = MainActivity.getMainInterface().getListener().getHistroyList(8);
		for (int i = 0; i < 2; i++)
			assertEquals(history.get(i).strCode, ((HomeListItem) rows(HomeListItem.class).get(i)).getCode());

		app.tap("cbGroup");
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// Choosing the fourth group entry selects an empty group, which leaves no stock rows and
		// one footer.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(3));
		until(() -> rows(HomeListItem.class).isEmpty() && rows(ListFooterView.class).size() == 1);
	}

	@Test
	public void aSavedInterestTabListsItsGroupAQuickSwitchShowsTheNewsOfTheLastList() throws Exception {
		// HOME_LIST_TAB saved as 2 before showing makes home open on a tab with 4 stock and 4 news
		// rows.
		app.wizard.navigateAxis(2, 9, "HOME_LIST_TAB\t2", 0, 0);
		app.show(200);
		until(() -> rows(HomeListItem.class).size() == 4 && rows(InterestNewsItem.class).size() == 4);

		MainActivity.getConfigure().OnRecv(145, 0, "028300");
		View tabs = app.find("tabList").getView();
		// Touching at 10% and then 30% of the tab strip switches away and back. The list now holds
		// the one code just added, and after one more wait its news shows a single item.
		AppRunner.touch(tabs, tabs.getWidth() * 0.1f, 1);
		AppRunner.touch(tabs, tabs.getWidth() * 0.3f, 1);
		until(() -> rows(HomeListItem.class).size() == 1 && rows(InterestNewsItem.class).size() > 0);
		AppRunner.waitFor(1);
		assertEquals("HLB's one news", 1, rows(InterestNewsItem.class).size());
	}

	/**
	 * Rows are ViewGroups of TextViews; this returns the text of the child at the given index.
	 */
	private static String text(View row, int child) {
		return ((TextView) ((ViewGroup) row).getChildAt(child)).getText().toString();
	}

	/**
	 * Waits up to 100 times through AppRunner.waitFor(0.2), then asserts the condition once more
	 * so a timeout fails.
	 */
	private static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++)
			AppRunner.waitFor(0.2);
		assertTrue(done.call());
	}

	/**
	 * Finds the ListView among lbType's siblings and returns null when there is none, which rows
	 * treats as an empty list.
	 */
	private ListView list() throws Exception {
		ViewGroup form = (ViewGroup) app.find("lbType").getView().getParent();
		for (int i = 0; i < form.getChildCount(); i++)
			if (form.getChildAt(i) instanceof ListView)
				return (ListView) form.getChildAt(i);
		return null;
	}

	/** The list's rows whose view is of that type. */
	private List<View> rows(Class<?> type) throws Exception {
		List<View> views = new ArrayList<View>();
		ListView list = list();
		// Stops at once when there is no list, and skips adapter items that are not ListItemInfo.
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ListItemInfo && type.isInstance(((ListItemInfo) item).getView()))
				views.add(((ListItemInfo) item).getView());
		}
		return views;
	}
}
