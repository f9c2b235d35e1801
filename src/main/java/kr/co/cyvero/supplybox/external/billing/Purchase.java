package kr.co.cyvero.supplybox.external.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: its JSON data (signed by the store) and signature.
 */
public class Purchase {
	final String itemType;
	final String originalJson;
	final String signature;
	final String sku;
	final String token;

	Purchase(String itemType, String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		this.itemType = itemType;
		this.originalJson = json;
		this.signature = signature;
		this.sku = o.optString("productId");
		this.token = o.optString("token", o.optString("purchaseToken"));
	}
}
