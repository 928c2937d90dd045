/*
 * Stand-in for an in-app billing purchase (see IabHelper, the billing stand-in).
 * State 0 is purchased, 1 canceled.
 */
package com.misania.splitwords.util;

public class Purchase {
	public static final int STATE_PURCHASED = 0;

	private final String sku;
	private final int purchaseState;
	private final String developerPayload;

	/**
	 * Fields are given directly, whereas the real Purchase parses the store's purchase JSON.
	 */
	Purchase(String sku, int purchaseState, String developerPayload) {
		this.sku = sku;
		this.purchaseState = purchaseState;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
