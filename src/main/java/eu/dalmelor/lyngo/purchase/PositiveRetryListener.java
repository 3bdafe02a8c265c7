/*
 * Handles the Yes button of the purchase-failed dialog by starting a new purchase for the
 * controller's current item.
 */
package eu.dalmelor.lyngo.purchase;

import android.content.DialogInterface;

final class PositiveRetryListener implements DialogInterface.OnClickListener {
	final PurchaseController controller; 
	 
	PositiveRetryListener (PurchaseController controller) { 
		this.controller = controller;
	} 
	
	@Override
	public final void onClick (DialogInterface dialog, int which) { 
		controller.startPurchase(controller.item);
	} 
}
