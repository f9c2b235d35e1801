package kr.co.cyvero.supplybox.external.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
	@Test
	public void againstTheStandInStoreNothingIsOwnedOrBought() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(InAppBillingStandIn.BIND_ACTION).setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", InAppBillingStandIn.class.getName()), new InAppBillingStandIn().onBind(bind));
		BillingHelper helper = new BillingHelper(app, "");
		// Slots: 0 setup result, 1 inventory, 2 and 3 purchase result and purchase.
		final Object[] got = new Object[4];
		helper.startSetup(result -> got[0] = result);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((BillingResult) got[0]).isSuccess());

		helper.queryInventoryAsync((result, inventory) -> got[1] = inventory);
		// Polls at most 100 times at 20 ms each, about two seconds, and idles the main looper each
		// time so a posted callback can run.
		for (int i = 0; i < 100 && got[1] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, ((Inventory) got[1]).purchases.size());

		helper.launchPurchaseFlow(null, "voucher", 1001, (result, purchase) -> {
			got[2] = result;
			got[3] = purchase;
		}, "developerPayload");
		assertTrue(((BillingResult) got[2]).isFailure());
		assertNull(got[3]);
	}
}
