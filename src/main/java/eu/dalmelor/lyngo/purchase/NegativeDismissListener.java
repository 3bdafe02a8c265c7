/*
 * Handles the No button of the purchase-failed dialog by closing it, so no retry starts.
 */
package eu.dalmelor.lyngo.purchase;

import android.content.DialogInterface;

final class NegativeDismissListener implements DialogInterface.OnClickListener {
	final PurchaseController controller; 
	 
	NegativeDismissListener(PurchaseController controller) { 
		this.controller = controller; 
	} 
	
	@Override
	public final void onClick (DialogInterface dialog, int which) { 
		dialog.dismiss();
	} 
}
