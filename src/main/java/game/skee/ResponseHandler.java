/*
 * Holds one PurchaseObserver in a static slot and forwards three kinds of billing answer to it.
 * Each answer is wrapped in a Runnable and posted to the observer's own Handler, so the observer
 * runs on that Handler's thread. The slot is read and written under the class lock, and an answer
 * that arrives while no observer is registered is dropped.
 */
package game.skee;

/* market 支付: hands each answer of the market to the registered observer, on the observer's Handler */
public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		sPurchaseObserver = null;
	}

	static void checkBillingSupportedResponse(final boolean supported, final String type) {
		// Read once into a final local, so the posted Runnable calls the observer seen now even if
		// unregister runs first.
		final PurchaseObserver observer = observer();
		if (observer != null) {
			observer.mHandler.post(new Runnable() {
				public void run() {
					observer.onBillingSupported(supported, type);
				}
			});
		}
	}

	static void responseCodeReceived(final BillingService.RequestPurchase request,
			final Consts.ResponseCode responseCode) {
		final PurchaseObserver observer = observer();
		if (observer != null) {
			observer.mHandler.post(new Runnable() {
				public void run() {
					observer.onRequestPurchaseResponse(request, responseCode);
				}
			});
		}
	}

	static void purchaseResponse(final Consts.PurchaseState purchaseState, final String productId,
			final long purchaseTime, final String developerPayload) {
		final PurchaseObserver observer = observer();
		if (observer != null) {
			observer.mHandler.post(new Runnable() {
				public void run() {
					observer.onPurchaseStateChange(purchaseState, productId, 1, purchaseTime, developerPayload);
				}
			});
		}
	}

	private static synchronized PurchaseObserver observer() {
		return sPurchaseObserver;
	}
}
