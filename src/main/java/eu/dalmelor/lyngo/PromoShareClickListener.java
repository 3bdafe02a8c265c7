/*
 * Share button handler. With a valid session it shares right away; otherwise it registers a
 * PromoShareCallback and starts authorization, so sharing resumes after login.
 */
package eu.dalmelor.lyngo;

import android.view.View;

import eu.dalmelor.lyngo.share.facebook.FacebookSessionRegistry;

final class PromoShareClickListener implements View.OnClickListener
{


	final PromoActivity promoActivity;
	
	PromoShareClickListener(final PromoActivity activity){
		this.promoActivity = activity;
	}
	
	@Override
	public final void onClick(View arg0)
	{
		if (promoActivity.facebookSession.getFacebook().isSessionValid()) { 
			promoActivity.shareInBackground();
		} else {
			// Registered before authorize() so the callback is in place when login completes.
			FacebookSessionRegistry.addLoginCallback(new PromoShareCallback(promoActivity));					
			promoActivity.facebookSession.authorize();
		}		
	}

}
