/*
 * Turns billing callbacks into actions on a CreditsPurchaseController. A PURCHASED state builds an
 * id from l and the purchase time, then sends it to the server with ServiceClient.buyItem. That
 * call uses the controller as callback and the item the controller stored in startPurchase, and
 * the progress dialog is then shown. A cancelled state, a user-cancelled or failed request
 * response, or an unsupported in-app billing check each show a dialog through the controller.
 */
package eu.dalmelor.lyngo.purchase;

import android.app.Activity;
import android.os.Handler;

import eu.dalmelor.lyngo.BillingRequest;
import eu.dalmelor.lyngo.billing.PurchaseObserverBase;
import eu.dalmelor.lyngo.billing.PurchaseState;
import eu.dalmelor.lyngo.billing.ResponseCode;
import eu.dalmelor.lyngo.data.ServiceClient;
import eu.dalmelor.lyngofree.R;

public final class BillingObserver extends PurchaseObserverBase {
	final CreditsPurchaseController controller;
	
	public BillingObserver(CreditsPurchaseController controller, Activity activity, Handler handler) {
		super(activity, handler);
		this.controller = controller;
	} 
	
	@Override
	public final void onPurchaseStateChanged(PurchaseState purchaseState, String l, long time, String data) {
		if (purchaseState == PurchaseState.PURCHASED) {
			// the purchase time makes the id sent to the server unique
			String itemId = new StringBuilder(String.valueOf(l)).append("_").append(time).toString();
			ServiceClient.buyItem(controller.activity, controller, itemId, controller.item); 
		 	// Shown after the server call starts; onSuccess or onError dismisses
		 	// it.
		 	controller.progressDialog.show();
 		} else if (purchaseState == PurchaseState.CANCELED) {
 			controller.showMessage(R.string.plasma_credits_cancel);  			
 		} 
	} 
	
	@Override
	public final void onRequestResponse (BillingRequest r, ResponseCode code) {
		// RESULT_OK shows nothing here, since the server call for a bought item starts from
		// onPurchaseStateChanged.
		if (code != ResponseCode.RESULT_OK) { 
			if (code == ResponseCode.RESULT_USER_CANCELED) {
				controller.showMessage(R.string.plasma_credits_cancel); 
			} else { 
				controller.showPurchaseFailed();
			} 
		} 
	} 
	
	@Override
	public final void onSupportChecked (boolean supported, String type) {
		// A null type counts as an in-app check, so the unavailable message also appears for
		// untyped results.
		if (type == null || type.equals("inapp")) {
			if (!supported) {
				controller.showMessage(R.string.plasma_unavailible);
			} 
		} 
	} 
}
