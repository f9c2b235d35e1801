/*
 * Drives the list screen of view 400 inside a logged-in MainActivity, with the server ticking
 * every 200 ms so row values change during a test. Each test calls login first. login builds a
 * LoggedIn and keeps its activity and wizard in fields that the helpers read, and tearDown stops
 * it. The helpers locate a named object in the newest view that holds it, then the ListView that
 * shares its parent. They poll with until because replies and ticks arrive asynchronously.
 */
package axis.custom;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import axis.core.define.AxisWizard;
import axis.core.view.axForm;
import axis.custom.list.InterestSiseItem;
import axis.custom.list.ScrollViewNoFling;
import axis.custom.list.TrendListItem;
import axis.custom.list.base.ListItemCellInfo;
import axis.custom.list.base.ListItemInfo;
import axis.form.define.AxisForm;
import axis.form.objects.axCombo;
import axis.form.util.ObjectUtils;
import kr.co.cyvero.supplybox.AppRunner;
import kr.co.cyvero.supplybox.main.MainActivity;

/** List screens through MainActivity after login, against the stand-in data server. */
@RunWith(RobolectricTestRunner.class)
public class InterestViewTest {
	/**
	 * PAID matches LoggedIn.PAID, the account that LoggedIn.paidData adds as paid; FREE is not
	 * added there.
	 */
	static final String PAID = "00000000-0000-4000-8000-000000000001", FREE = "11111111-0000-4000-8000-000000000002";
	/**
	 * Null until login runs, so tearDown only stops an app that was started.
	 */
	LoggedIn in;
	MainActivity activity;
	AxisWizard wizard;

	@After
	public void tearDown() {
		if (in != null)
			in.stop();
	}

	void login(String uuid) throws Exception {
		in = new LoggedIn(uuid, 200);
		activity = in.activity;
		wizard = in.wizard;
		// Home is up once the screen listener's OnRecv(7, 0) reports view 200, the same call
		// LoggedIn.screen uses.
		until(() -> Integer.valueOf(200).equals(MainActivity.getScreenInterface().getListener().OnRecv(7, 0)));
	}

	static void until(Callable<Boolean> done) throws Exception {
		// At most 300 polls 0.1 s apart, about 30 s; the assertion makes one more call, so a
		// condition met during the last wait still passes.
		for (int i = 0; i < 300 && !done.call(); i++)
			AppRunner.waitFor(0.1);
		assertTrue(done.call());
	}

	AxisForm find(String name) {
		// Scans view ids from 200 down, so the newest view holding an AxisForm of that name wins;
		// null when none does.
		for (int id = 200; id >= 0; id--)
			if (wizard.findObject(id, name) instanceof AxisForm)
				return (AxisForm) wizard.findObject(id, name);
		return null;
	}

	<T> T child(String sibling, Class<T> type) {
		// The list has no name, so it is reached as a sibling: the first child of the wanted type
		// in the parent ViewGroup of the named object's view.
		ViewGroup form = (ViewGroup) find(sibling).getView().getParent();
		for (int i = 0; i < form.getChildCount(); i++)
			if (type.isInstance(form.getChildAt(i)))
				return type.cast(form.getChildAt(i));
		return null;
	}

	/** Opens the view and waits for n rows of its list. */
	ListView open(int view, String sibling, int n) throws Exception {
		activity.changeView(view);
		return rows(sibling, n);
	}

	ListView rows(String sibling, int n) throws Exception {
		// find is checked first so the poll keeps waiting until the view exists; the count must
		// equal n exactly.
		until(() -> find(sibling) != null && child(sibling, ListView.class).getCount() == n);
		return child(sibling, ListView.class);
	}

	static ListItemCellInfo cell(ListView lv, int i) {
		// Adapter items are ListItemInfo, whose cell info holds the code name, volume and score
		// that the tests read.
		return ((ListItemInfo) lv.getAdapter().getItem(i)).m_listItemCellInfo;
	}

	static ArrayList<String> names(ListView lv) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++)
			names.add(cell(lv, i).m_strCodeName);
		return names;
	}

	void tap(String name) throws Exception {
		find(name).getView().performClick();
		AppRunner.waitFor(0.3);
	}

	void tapTab(String name, int id, int n) throws Exception {
		View v = find(name).getView();
		// Treats the view as n equal tabs numbered from 1 and touches the centre of tab id: for id
		// 3 of 5 on a 500 px view, x = 500 × 2.5 / 5 = 250.
		float x = v.getWidth() * (id - 0.5f) / n;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
	}

	@Test
	public void interestListsGroupsSortForAPaidUserAndScrollTrendColumns() throws Exception {
		login(PAID);
		ListView lv = open(400, "lbType", 12);
		assertTrue(lv.getAdapter().getView(0, null, lv) instanceof InterestSiseItem);
		assertEquals("삼성전자", cell(lv, 0).m_strCodeName);
		String vol = cell(lv, 0).m_strVolume;
		// The volume captured before must change, which shows that the ticks reach the row.
		until(() -> !vol.equals(cell(lv, 0).m_strVolume));
		// Each bsCurr tap reorders the list, so the second tap puts a different stock on top than
		// the first.
		tap("bsCurr");
		assertEquals("LG화학", names(lv).get(0));
		tap("bsCurr");
		assertEquals("KODEX 코스닥150", names(lv).get(0));

		// The third of five tabs narrows the list to 4 rows; combo entry 1 with event 103 narrows
		// it to 3.
		tapTab("tabList", 3, 5);
		rows("lbType", 4);
		axCombo group = (axCombo) find("cbGroup");
		group.lu_setindex(1);
		ObjectUtils.eventCall(group, 103);
		rows("lbType", 3);

		tapTab("tabType", 4, 4);
		ListView trend = rows("lbType", 3);
		// The fourth type tab switches the list's data to Trend, whose rows are TrendListItem.
		assertEquals("Trend", find("lbType").getData());
		tap("hdForeign");
		assertEquals("[에코프로비엠, LG화학, 에코프로]", names(trend).toString());
		ScrollViewNoFling header = child("lbType", ScrollViewNoFling.class);
		// Scrolling the header and releasing it carries the rows along: a row built afterwards has
		// its second child at the header's scroll offset.
		header.scrollTo(100, 0);
		header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		TrendListItem row = (TrendListItem) trend.getAdapter().getView(0, null, trend);
		assertTrue(header.getScrollX() > 0);
		assertEquals(header.getScrollX(), ((ViewGroup) row.getChildAt(1)).getScrollX());
	}

	@Test
	public void aShortCodeWithALetterOpensTheIndexScreenAndTheGroupReplyAfterItIsDropped() throws Exception {
		login(PAID);
		ListView lv = open(400, "lbType", 12);
		int view = 200;
		while (!(wizard.findObject(view, "objList") instanceof axForm))
			view--;
		// The frame key puts the list form's id in the upper 16 bits and a small number (48, then
		// 49) in the low bits.
		int key = ((axForm) wizard.findObject(view, "objList")).m_nFormId << 16;
		// A one-row reply: "   1", then the code 1A right-aligned in 24 characters, then 194
		// blanks, encoded as MS949.
		wizard.onFrame(null, "PISBGRID", key | 48, String.format("   1%24s%194s", "1A", "").getBytes("MS949"));
		rows("lbType", 1);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		wizard.onFrame(null, "PISB1001", key | 49, "0   0".getBytes("MS949"));
		// Tapping the row and answering with this reply lands on view 901, the screen that
		// JisuCodeSearchSetTest checks as the index screen.
		until(() -> Integer.valueOf(901).equals(in.screen()));
	}

	@Test
	public void aFreeUserSeesSupplyMaskedAndCannotSort() throws Exception {
		login(FREE);
		// Sent before the view opens, ahead of the form's load.
		wizard.navigateAxis(2, 9, "INTER_TYPE\tPattern", 0, 0);
		ListView lv = open(400, "lbType", 12);
		// A free user's score reads as four asterisks, and the wizard reports FREE_USER as "1".
		assertEquals("****", cell(lv, 0).m_strScore);
		assertEquals("1", wizard.navigateAxis(2, 10, "FREE_USER", 0, 0));
		ArrayList<String> before = names(lv);
		tap("ptCandle");
		// Sorting is refused: tapping ptCandle leaves the order as it was captured before the tap.
		assertEquals(before, names(lv));
	}
}
