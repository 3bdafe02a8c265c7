/*
 * Saves the Facebook access token and its expiry to the private facebook-session preferences
 * whenever a login is broadcast, and FacebookShare reads the same keys back when it is built. A
 * logout leaves the stored values in place.
 */
package eu.dalmelor.lyngo.share.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

final class FacebookSessionSaver implements SessionCallback, SessionListener
{
	final FacebookShare owner;
	
	FacebookSessionSaver(FacebookShare owner)
	{
		this.owner = owner;
	}

	@Override
	public void onLogin()
	{
		// get session data
		
		Facebook facebook = owner.getFacebook();
		
		String access_token = facebook.getAccessToken();
		long expires_in = facebook.getAccessExpires();
		
		// store it in the preferences
		SharedPreferences.Editor editor = owner.context.getSharedPreferences(
				"facebook-session",
				Context.MODE_PRIVATE
		).edit();
		editor.putString("access_token", access_token);
		editor.putLong("expires_in", expires_in);
		// commit writes synchronously on the calling thread.
		editor.commit();

	}

	@Override
	public void onLogout()
	{
		
	}
	
}
