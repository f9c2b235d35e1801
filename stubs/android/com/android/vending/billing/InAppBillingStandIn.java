// Stand-in for the Play Store's billing service behind IInAppBillingService. It answers as a
// store where this user has bought nothing and cannot buy: no purchases, billing unavailable,
// nothing to consume. Under Robolectric, register onBind's binder for BIND_ACTION (package
// com.android.vending) with ShadowApplication.setComponentNameAndServiceForBindServiceForIntent.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class InAppBillingStandIn extends Service {
	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	static final int BILLING_UNAVAILABLE = 3;
	static final int ITEM_NOT_OWNED = 8;

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return ITEM_NOT_OWNED;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
			return bundle;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
