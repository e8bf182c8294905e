/* Stand-in for Android Market's in-app billing service, which is Google's and is not rebuilt here.
 * BillingService binds to it and sends its requests; it answers through the bound Listener:
 * billing is supported for "inapp" only; a purchase is answered unpaid (user canceled) unless a
 * test's own call to setPays(true) has made it pay. No start, setting or other class makes it pay. */
package com.android.vending.billing;

public class MarketBillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ERROR = 2;
	public static final int PURCHASED = 0;
	public static final int CANCELED = 1;

	public interface Listener {
		void onBillingSupported(boolean supported, String itemType);

		void onResponseCode(String productId, int responseCode);

		void onPurchaseStateChanged(int purchaseState, String productId, long purchaseTime, String developerPayload);
	}

	private static boolean sPays = false;

	private final Listener mListener;

	private MarketBillingService(Listener listener) {
		mListener = listener;
	}

	/** For a test's own call only: whether the market answers purchases paid. */
	public static void setPays(boolean pays) {
		sPays = pays;
	}

	public static MarketBillingService bind(Listener listener) {
		return new MarketBillingService(listener);
	}

	public boolean checkBillingSupported(String itemType) {
		mListener.onBillingSupported("inapp".equals(itemType), itemType);
		return true;
	}

	public boolean requestPurchase(String packageName, String productId, String itemType, String developerPayload) {
		System.out.println("market: " + packageName + " asks for " + productId + (sPays ? ", paid" : ", unpaid"));
		if (!"inapp".equals(itemType)) {
			mListener.onResponseCode(productId, RESULT_ERROR);
		} else if (sPays) {
			mListener.onResponseCode(productId, RESULT_OK);
			mListener.onPurchaseStateChanged(PURCHASED, productId, System.currentTimeMillis(), developerPayload);
		} else {
			mListener.onResponseCode(productId, RESULT_USER_CANCELED);
			mListener.onPurchaseStateChanged(CANCELED, productId, System.currentTimeMillis(), developerPayload);
		}
		return true;
	}
}
