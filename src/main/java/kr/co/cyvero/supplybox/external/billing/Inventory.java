package kr.co.cyvero.supplybox.external.billing;

import java.util.HashMap;

/**
 * The purchases the store reports as owned, by product id.
 */
public class Inventory {
	final HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.sku, purchase);
	}
}
