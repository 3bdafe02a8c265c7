/*
 * Handles the OK button of the message dialogs from PurchaseController.showMessage by closing the
 * dialog.
 */
package eu.dalmelor.lyngo.purchase;

import android.content.DialogInterface;

final class NeutralDismissListener implements DialogInterface.OnClickListener {
	final PurchaseController controller; 
	 
	NeutralDismissListener (PurchaseController controller) { 
		this.controller = controller; 
	} 
	
	@Override
	public final void onClick (DialogInterface dialog, int which) { 
		dialog.dismiss();
	} 
}
