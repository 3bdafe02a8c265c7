/*
 * Positive button of a purchase confirmation dialog. It closes the dialog, then asks MainActivity
 * to buy the language that was given at construction.
 */
package eu.dalmelor.lyngo;

import android.content.DialogInterface;

import eu.dalmelor.lyngo.model.Language;

final class ConfirmClickListener implements DialogInterface.OnClickListener
{
	private final Language pendingItem;    	
	final MainActivity activity;
	
	ConfirmClickListener(final MainActivity activity, final Language item){
		this.activity = activity;
		this.pendingItem = item;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
        dialog.dismiss();
        activity.requestPurchase(pendingItem); 		
	}
	
}
