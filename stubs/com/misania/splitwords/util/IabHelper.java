/*
 * Stand-in for the app store's in-app billing helper. No store is reached here: it answers as a
 * store does for a player who has bought nothing. Setup succeeds, the inventory holds no purchase
 * and every purchase flow fails. Only a test's own call to setOwnedSku puts a purchase in the
 * inventory; no start, setting or preference does.
 */
package com.misania.splitwords.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private static String ownedSku;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	/** For tests only: the sku that the inventory reports as bought, or null for none. */
	public static void setOwnedSku(String sku) {
		ownedSku = sku;
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// The listener is called at once on this thread, unlike the real helper, which first binds
		// to the billing service and answers later.
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		if (ownedSku != null) inv.addPurchase(new Purchase(ownedSku, Purchase.STATE_PURCHASED, ""));
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
	}

	public void flagEndAsync() {
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "No app store to buy " + sku + " from"), null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Always false here, whereas the real helper returns true for its own purchase request
		// code.
		return false;
	}
}
