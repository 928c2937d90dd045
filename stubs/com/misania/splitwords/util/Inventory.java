/*
 * Stand-in for the in-app billing inventory (see IabHelper, the billing stand-in): the purchases
 * that the store reports, by sku.
 */
package com.misania.splitwords.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase p) {
		purchases.put(p.getSku(), p);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
