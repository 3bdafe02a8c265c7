/*
 * Login callback registered before authorization. A login starts the share in the background, and
 * a logout posts the error toast to the main thread.
 */
package eu.dalmelor.lyngo;

import eu.dalmelor.lyngo.share.facebook.SessionCallback;

final class PromoShareCallback implements SessionCallback{


	final PromoActivity promoActivity;
	
	PromoShareCallback(final PromoActivity activity){
		this.promoActivity = activity;
	}
	
	@Override
	public final void onLogin() {
		promoActivity.shareInBackground();

	}

	@Override
	public final void onLogout() {
		promoActivity.handler.post(promoActivity.shareErrorRunnable);
	}
}
