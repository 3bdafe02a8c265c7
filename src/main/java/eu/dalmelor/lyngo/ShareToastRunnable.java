/*
 * Shows the long "shared" toast on MainActivity. Unlike the promo version, it does not close the
 * screen.
 */
package eu.dalmelor.lyngo;

import android.widget.Toast;

import eu.dalmelor.lyngofree.R;

final class ShareToastRunnable implements Runnable {
	final MainActivity activity;	
	
	ShareToastRunnable(final MainActivity activity){
		this.activity = activity; 
	}
	
	@Override
	public final void run()
	{
		Toast.makeText(activity.getBaseContext(), R.string.msg_shared,
				Toast.LENGTH_LONG).show();
	}
}
