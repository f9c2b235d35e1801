package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import app.stock.code.CodeInfo;
import axis.core.define.AxisWizard;
import axis.custom.list.HomeListItem;
import axis.custom.list.InterestNewsItem;
import axis.custom.list.ListFooterView;
import axis.custom.list.base.ListItemInfo;
import kr.co.cyvero.supplybox.AppRunner;
import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.ResourcePaths;
import standin.DataServer;
import standin.StandInData;

/** Job 3 (home, view 200) and its rows' ticks (job 13), through MainActivity and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private DataServer server;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new DataServer(new StandInData(), null);
		int[] ports = server.start(0, 0, 200);
		File res = new File(ResourcePaths.getResourcePath(app));
		res.mkdirs();
		Files.write(new File(res, "infoRSC").toPath(), String.format("[DEV]\nSERVER_IP=127.0.0.1\nSERVER_PORT=%d\nASSET_IP=127.0.0.1\nASSET_PORT=%d\n", ports[0], ports[1]).getBytes());
		activity = AppRunner.start(app);
		AppRunner.waitFor(3);
		MainActivity.getScreenInterface().getListener().OnRecv(1, 200);
		until(() -> rows(HomeListItem.class).size() == 12);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void homeListsStocksAndNewsATickMovesAPriceARowTapOpensTheStock() throws Exception {
		until(() -> rows(InterestNewsItem.class).size() == 5);
		View row = rows(HomeListItem.class).get(0);
		String price = text(row, 1);
		until(() -> !text(row, 1).equals(price));
		find("cbGroup").performClick();
		assertEquals(4, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
		list().performItemClick(row, 2, 0);
		until(() -> MainActivity.getScreenInterface().getListener().OnRecv(7, 0).equals(300));
	}

	@Test
	public void freeUserSeesThreeRowsMaskedRecentAsksForTheHistoryAnEmptyGroupListsNothing() throws Exception {
		assertEquals("****", text(rows(HomeListItem.class).get(2), 3));
		assertNotEquals("****", text(rows(HomeListItem.class).get(3), 3));
		assertEquals("1", MainActivity.getMainInterface().getListener().getPushData("FREE_USER"));

		MainActivity.getConfigure().OnRecv(145, 0, "000660");
		MainActivity.getConfigure().OnRecv(145, 0, "035420");
		View tab = find("tabList");
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, tab.getWidth() * 0.3f, 1, 0));
		until(() -> rows(HomeListItem.class).size() == 2);
		List<CodeInfo> history = MainActivity.getMainInterface().getListener().getHistroyList(8);
		for (int i = 0; i < 2; i++)
			assertEquals(history.get(i).strCode, ((HomeListItem) rows(HomeListItem.class).get(i)).getCode());

		find("cbGroup").performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(3));
		until(() -> rows(HomeListItem.class).isEmpty() && rows(ListFooterView.class).size() == 1);
	}

	private static String text(View row, int child) {
		return ((TextView) ((ViewGroup) row).getChildAt(child)).getText().toString();
	}

	private static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++)
			AppRunner.waitFor(0.2);
		assertTrue(done.call());
	}

	private View find(String name) throws Exception {
		Field field = MainActivity.class.getDeclaredField("wizard");
		field.setAccessible(true);
		for (int id = 200; id >= 0; id--) {
			Object found = ((AxisWizard) field.get(activity)).findObject(id, name);
			if (found != null)
				return ((axis.form.define.AxisForm) found).getView();
		}
		return null;
	}

	private ListView list() throws Exception {
		ViewGroup form = (ViewGroup) find("lbType").getParent();
		for (int i = 0; i < form.getChildCount(); i++)
			if (form.getChildAt(i) instanceof ListView)
				return (ListView) form.getChildAt(i);
		return null;
	}

	/** The list's rows whose view is of that type. */
	private List<View> rows(Class<?> type) throws Exception {
		List<View> views = new ArrayList<View>();
		ListView list = list();
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ListItemInfo && type.isInstance(((ListItemInfo) item).getView()))
				views.add(((ListItemInfo) item).getView());
		}
		return views;
	}
}
