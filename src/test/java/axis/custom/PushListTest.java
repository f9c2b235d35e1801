/*
 * Checks the push list, view 1900, and the notice popups it opens, in a logged-in MainActivity
 * rebuilt before each test. Other tests launch PushActivity directly with a push key and check its
 * buttons, its wake lock and its layout on a tall phone. Popup objects are polled through text,
 * which returns null until the object shows, so until keeps waiting instead of failing.
 */
package axis.custom;

import static axis.custom.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;

import axis.common.AxisLayout;
import axis.core.define.AxisWizard;
import axis.form.define.AxisForm;
import axis.form.objects.axGrid;
import kr.co.cyvero.supplybox.AppRunner;
import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.PushActivity;

/** The push list (view 1900) and the notices' popups, in MainActivity and in PushActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushListTest {
	private LoggedIn app;

	@Before
	public void setUp() throws Exception {
		app = new LoggedIn();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void theListPagesOpensEachKindsPopupWhoseButtonLeadsOnAndDeletes() throws Exception {
		open();
		// Row 0 is a date header, whose column 2 reads as a slash date followed by a weekday.
		assertTrue(list().getItemData(0, 2).matches("\\d{4}/\\d\\d/\\d\\d .요일"));
		tapRow("P00000011");
		until(() -> "외국인 순매수 유입".equals(text(null, "lbContext")));
		assertEquals("SK하이닉스", text(null, "lbHnam"));
		Screens.png(app.activity.getWindow().getDecorView(), "SB190100");
		app.tap("btnAction");
		// Each notice kind's button leads somewhere else: this one to view 300, the next to 200,
		// and the third starts an activity on its link.
		until(() -> Integer.valueOf(300).equals(app.screen()));

		open();
		tapRow("P00000004");
		until(() -> "오늘의 수급 리포트가 도착했습니다.".equals(text(null, "lbSubject")));
		app.tap("btnAction");
		until(() -> Integer.valueOf(200).equals(app.screen()));

		open();
		tapRow("P00000001");
		until(() -> "알림 서비스 안내".equals(text(null, "lbMsgBody")));
		app.tap("btnAction");
		assertEquals("http://localhost/event/1", shadowOf(app.activity).getNextStartedActivity().getDataString());

		// In edit mode a row tap deletes that push: 17 rows become 16, and the key is no longer in
		// row 1.
		app.tap("btnEdit");
		tapRow("P00000006");
		until(() -> list().getRowCount() == 16 && !"P00000006".equals(list().getItemData(1, 0)));
	}

	@Test
	public void pushActivityShowsTheNoticeItsButtonOpensTheAppAndCloseEndsIt() throws Exception {
		PushActivity news = pushed("P00000003");
		until(() -> "NAVER, 기관 매수세에 반등 시도".equals(text(news, "lbContext")));
		assertEquals("뉴스알림", text(news, "lbHead"));
		Screens.png(news.getWindow().getDecorView(), "ST190310");
		((AxisForm) find(news, "btnAction")).getView().performClick();
		Intent main = shadowOf(news).getNextStartedActivity();
		// The button starts an activity carrying the notice's code and view, and the push activity
		// finishes.
		assertEquals("035420 0300", main.getStringExtra("PUSH_CODE") + " " + main.getStringExtra("PUSH_VIEW"));
		assertTrue(news.isFinishing());

		PushActivity stock = pushed("P00000007");
		until(() -> "244,000".equals(text(stock, "opOpen")));
		((AxisForm) find(stock, "btClose")).getView().performClick();
		assertTrue(stock.isFinishing());
	}

	@Test
	public void aPushActivityWithoutAKeyLeavesTheScreenFreeWhenItEnds() {
		// Without msgSkey the activity still sets up and is destroyed, and no wake lock may stay
		// held.
		Robolectric.buildActivity(PushActivity.class, new Intent()).setup().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** 720 px at 320 dpi is 2.25 inches wide: the push screen keeps MainActivity's layout below the status bar. */
	@Test
	@Config(qualifiers = "w360dp-h740dp-xhdpi")
	public void aPushActivityOnAPhoneOverTwoInchesWideIsLaidOutBelowItsStatusBar() {
		PushActivity push = pushed("P00000003");
		Resources res = push.getResources();
		int bar = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
		// Layout height 923 converted to pixels must equal the screen height minus the status bar.
		assertEquals(res.getDisplayMetrics().heightPixels - bar, Math.round(AxisLayout.sharedLayout().convertToHeight(923)));
	}

	/** Opens the push list and waits for both pages: 11 pushes under 6 date headers. */
	private void open() throws Exception {
		app.show(1900);
		// Waiting for all 17 rows, not just any rows, makes sure the second page has arrived.
		until(() -> list().getRowCount() == 17);
	}

	private axGrid list() throws Exception {
		return app.find("gxList");
	}

	/** A finger on the list's row of that push, the list scrolled to it. */
	private void tapRow(String key) throws Exception {
		int row = 0;
		// The key must be listed; nothing else ends this search.
		while (!key.equals(list().getItemData(row, 0)))
			row++;
		View view = list().getView();
		// A row is 60 of the 713 layout units the grid spans: a 1426 px grid gives 120 px rows, so
		// row 3 scrolls to 360 and the touch lands mid-row at y = 60.
		float height = view.getHeight() * 60f / 713;
		view.scrollTo(0, (int) (row * height));
		app.touch("gxList", 1, height / 2);
	}

	/** The text shown by the object of that name, in PushActivity push or (null) in MainActivity. */
	private String text(PushActivity push, String name) throws Exception {
		try {
			Object obj = push == null ? app.find(name) : find(push, name);
			return ((TextView) ((AxisForm) obj).getView()).getText().toString();
		} catch (IllegalArgumentException | NullPointerException e) {
			return null;
		}
	}

	private static PushActivity pushed(String key) {
		return Robolectric.buildActivity(PushActivity.class, new Intent().putExtra("msgSkey", key)).setup().get();
	}

	private static Object find(PushActivity push, String name) throws Exception {
		Field field = PushActivity.class.getDeclaredField("wizard");
		field.setAccessible(true);
		// A short wait lets the activity's forms load before the lookup.
		AppRunner.waitFor(0.1);
		// Ids 20 down to 0, so the newest view is searched first.
		for (int id = 20; id >= 0; id--)
			if (((AxisWizard) field.get(push)).findObject(id, name) != null)
				return ((AxisWizard) field.get(push)).findObject(id, name);
		return null;
	}
}
