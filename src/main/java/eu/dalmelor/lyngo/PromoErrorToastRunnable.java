/*
 * Shows the share error as a long toast. It is posted when login ends in logout, and it leaves the
 * promo screen open.
 */
package eu.dalmelor.lyngo;

import android.widget.Toast;

import eu.dalmelor.lyngofree.R;

final class PromoErrorToastRunnable implements Runnable {
	final PromoActivity promoActivity;	
	
	PromoErrorToastRunnable(final PromoActivity activity){
		this.promoActivity = activity; 
	}
	
	@Override
	public final void run()
	{
		Toast.makeText(promoActivity.getBaseContext(), R.string.promo_share_error, Toast.LENGTH_LONG)
		.show();
	}
}
