package app.server;

import app.setting.PrefStore;
import app.voucher.billing.VoucherBilling;

import axis.core.define.piAxisWizard;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import kr.co.cyvero.supplybox.main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's purchase data on the data server, TR PISBPURC with key 10. Request: user id 36,
 * count 2, then per store purchase not yet consumed: product id 40, purchase token 200. Reply:
 * paid 1 ('1' paid, saved as USER_INFO/USER_PAID_TYPE), count 2, then per purchase: product id
 * 40, accepted 1; an accepted purchase is consumed at the store.
 */
public class PurchaseManager {
	/** false: VoucherBilling is the one billing path (BillingManager is the same class). */
	public static boolean USE_BILLING_LIB_3 = false;
	private static final String TR_PURCHASE = "PISBPURC";
	private static final int TRKEY_PURCHASE = 10;
	private ArrayList<String[]> m_arrInApp = new ArrayList<String[]>();	// {product id, purchase token}

	/** The store's purchases that are not consumed yet. */
	public void requestInAppPurchaseList() {
		m_arrInApp = new ArrayList<String[]>();
		VoucherBilling billing = getMain().getVoucherBilling();
		ArrayList<String> list = billing == null ? null : billing.getPurchases();
		for (int i = 0; list != null && i < list.size(); i++) {
			try {
				JSONObject json = new JSONObject(list.get(i));
				m_arrInApp.add(new String[] { json.optString("productId"), json.optString("purchaseToken") });
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean requestPurchaseDataList(piAxisWizard wizard) {
		String user = axLogin.sharedService().m_user;
		if (wizard == null || user == null || user.trim().length() < 1)
			return false;
		requestInAppPurchaseList();
		StringBuffer body = new StringBuffer();
		body.append(ObjectUtils.convertStringToNString(user, 36, true));
		body.append(ObjectUtils.convertStringToNString(String.valueOf(m_arrInApp.size()), 2, true));
		for (String[] item : m_arrInApp) {
			body.append(ObjectUtils.convertStringToNString(item[0], 40, true));
			body.append(ObjectUtils.convertStringToNString(item[1], 200, true));
		}
		byte[] data = body.toString().getBytes();
		wizard.sendPacket(TR_PURCHASE, TRKEY_PURCHASE, data, data.length, 0, 0);
		return true;
	}

	public boolean requestPurchaseDataListV3(piAxisWizard wizard) {
		return requestPurchaseDataList(wizard);
	}

	public void dispatchPurchaseDataList(byte[] data) {
		if (data == null || data.length < 3)
			return;
		MainActivity main = getMain();
		PrefStore.setValue(main, "USER_INFO", "USER_PAID_TYPE", field(data, 0, 1));
		int count = 0;
		try {
			count = Integer.parseInt(field(data, 1, 2));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < count && 3 + 41 * (i + 1) <= data.length; i++) {
			if (!field(data, 3 + 41 * i + 40, 1).equals("1"))
				continue;
			for (String[] item : m_arrInApp)
				if (item[0].equals(field(data, 3 + 41 * i, 40)) && main.getVoucherBilling() != null)
					main.getVoucherBilling().ConsumePurchaseItem(item[1]);
		}
	}

	private static String field(byte[] data, int start, int len) {
		try {
			return new String(data, start, len, "MS949").trim();
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** MainActivity is the main listener; it holds the billing object and is the context. */
	private static MainActivity getMain() {
		return (MainActivity) MainActivity.getMainInterface().getListener();
	}
}
