/*
 * Logs in and opens the menu screen from the bar button and from the hardware menu key, checking
 * where back returns each time. Then, as another account, it walks the voucher, terms and
 * customer-centre items and checks the intents they start.
 */
package axis.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.setting.PrefStore;
import axis.common.AxisLayout;
import axis.form.objects.axGrid;
import kr.co.cyvero.supplybox.AppRunner;

/** The menu screen (view 100) and what its items open. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Set by each test so that open can reach it.
	 */
	private LoggedIn phone;

	/** Touches the menu row that reads name. */
	private void open(String name) throws Exception {
		axGrid menu = phone.find("gxMenu");
		// Column 1 is compared trimmed, since entries such as 알림설정 carry padding.
		for (int row = 0; row < menu.getRowCount(); row++)
			if (menu.getItemData(row, 1).trim().equals(name)) {
				// Rows are taken as 70 layout units tall and touched mid-row: row 1 is touched at
				// 105 units, converted to pixels.
				phone.touch("gxMenu", 100, AxisLayout.sharedLayout().convertToHeight(70) * (row + 0.5f));
				return;
			}
		fail("no menu " + name);
	}

	@Test
	public void theMenuBarAndTheMenuKeyOpenTheMenuOfMenuListsGroups() throws Exception {
		phone = new LoggedIn();
		try {
			phone.tap("btn100");
			assertEquals(100, phone.screen());
			axGrid menu = phone.find("gxMenu");
			assertEquals("설정", menu.getItemData(0, 1));
			assertEquals("알림설정", menu.getItemData(1, 1).trim());
			assertEquals("검색", menu.getItemData(7, 1));
			open("알림설정");
			assertEquals(1600, phone.screen());
			phone.activity.onBackPressed();
			AppRunner.waitFor(0.5);
			// Back from the opened item goes to view 200, not to the menu.
			assertEquals("back returns to home, where the menu was opened", 200, phone.screen());

			phone.show(400);
			// The menu key is sent as DOWN and UP through the decor view; back then returns to
			// 400, the view the menu was opened over.
			phone.activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			phone.activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
			AppRunner.waitFor(0.5);
			assertEquals(100, phone.screen());
			phone.activity.onBackPressed();
			AppRunner.waitFor(0.5);
			assertEquals(400, phone.screen());
		} finally {
			phone.stop();
		}
	}

	@Test
	public void voucherTermsAndCustomerCentre() throws Exception {
		// Not the paid account that paidData adds, with a minute between ticks.
		phone = new LoggedIn("22222222-0000-4000-8000-000000000002", 60000);
		try {
			phone.show(100);
			open("이용권");
			phone.tap("btnBuy");
			// The purchase fails with a toast, and the stored paid type stays "0".
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("아래와 같은 사유로 결제 실패하였습니다."));
			assertEquals("0", PrefStore.getValue(phone.app, "USER_INFO", "USER_PAID_TYPE"));
			phone.activity.closeBillingPopup();
			try {
				// Finding an object that is gone throws IllegalArgumentException, so reaching fail
				// means the popup stayed open.
				phone.find("btnBuy");
				fail("FormClose closes the popup");
			} catch (IllegalArgumentException e) {
			}

			open("이용약관");
			Intent pdf = shadowOf(phone.activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, pdf.getAction());
			assertEquals("application/pdf", pdf.getType());
			// The terms open as a PDF view intent on a non-empty local file.
			assertTrue(new File(pdf.getData().getPath()).length() > 0);

			open("고객센터");
			Intent dial = shadowOf(phone.activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:1234-5678", dial.getDataString());
		} finally {
			phone.stop();
		}
	}
}
