package app.voucher.billing;

import android.app.Activity;
import android.content.Context;

/**
 * The name MainActivity gives the billing path when PurchaseManager.USE_BILLING_LIB_3 is set: the
 * same in-app billing as VoucherBilling.
 */
public class BillingManager extends VoucherBilling {
	public BillingManager(Context context) {
		super(context);
	}

	public void BuyVoucher(Activity activity, String sku) {
		BuyVoucher(sku);
	}

	public void destroy() {
		DestroyVoucherBilling();
	}
}
