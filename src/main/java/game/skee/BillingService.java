/*
 * Passes the game's billing requests to a MarketBillingService and, as that service's listener,
 * turns its int answers into Consts enums for ResponseHandler's static methods. The service is
 * bound on first use and forgotten by unbind, so the next request binds a fresh one. setContext
 * has to come before requestPurchase, which reads the package name from mContext.
 */
package game.skee;

import android.content.Context;

import com.android.vending.billing.MarketBillingService;

/* market 支付: sends the game's requests to the market and hands its answers to ResponseHandler */
public class BillingService implements MarketBillingService.Listener {

	public static class RequestPurchase {
		public final String mProductId;

		RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	public static class RestoreTransactions {
	}

	private Context mContext;
	private MarketBillingService mService;

	public void setContext(Context context) {
		mContext = context;
	}

	private MarketBillingService service() {
		if (mService == null) {
			mService = MarketBillingService.bind(this);
		}
		return mService;
	}

	public boolean checkBillingSupported(String itemType) {
		return service().checkBillingSupported(itemType);
	}

	public boolean requestPurchase(String productId, String itemType, String developerPayload) {
		return service().requestPurchase(mContext.getPackageName(), productId, itemType, developerPayload);
	}

	public void unbind() {
		mService = null;
	}

	public void onBillingSupported(boolean supported, String itemType) {
		ResponseHandler.checkBillingSupportedResponse(supported, itemType);
	}

	public void onResponseCode(String productId, int responseCode) {
		// Consts maps the int by enum position, so 1 gives RESULT_USER_CANCELED; a code past the
		// enum's end throws.
		ResponseHandler.responseCodeReceived(new RequestPurchase(productId), Consts.ResponseCode.valueOf(responseCode));
	}

	public void onPurchaseStateChanged(int purchaseState, String productId, long purchaseTime, String developerPayload) {
		ResponseHandler.purchaseResponse(Consts.PurchaseState.valueOf(purchaseState), productId, purchaseTime, developerPayload);
	}
}
