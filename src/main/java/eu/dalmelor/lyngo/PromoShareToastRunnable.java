/*
 * Runs after a successful share: it shows the "shared" toast and closes the promo screen with
 * RESULT_OK.
 */
package eu.dalmelor.lyngo;

import android.widget.Toast;

import eu.dalmelor.lyngofree.R;

final class PromoShareToastRunnable implements Runnable {
	final PromoActivity promoActivity;	
	
	PromoShareToastRunnable(final PromoActivity activity){
		this.promoActivity = activity; 
	}
	
	@Override
	public final void run()
	{
		Toast.makeText(promoActivity.getBaseContext(), R.string.msg_shared,
				Toast.LENGTH_LONG).show();
		promoActivity.finishWithResult(true);
	}
}
