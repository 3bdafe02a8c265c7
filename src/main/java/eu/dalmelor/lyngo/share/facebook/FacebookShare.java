/*
 * Wraps a Facebook client for posting to the user's feed. The constructor restores a saved token
 * and expiry and registers a FacebookSessionSaver. A later successful authorize is reported
 * through FacebookDialogListener and the registry, and the saver then writes the new session back
 * to preferences. The posting methods send a request only when the session is valid; otherwise
 * they start authorization without posting, so the caller must post again after login.
 */
package eu.dalmelor.lyngo.share.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.android.Facebook;

import java.io.IOException;

public final class FacebookShare
{

	private String permissions [];
	private Activity activity;
	private Handler handler;

	public FacebookShare(String facebookId, Activity activity, Context context, String[] permissions)
	{
		facebook = new Facebook(facebookId);
		// restore the saved session
		SharedPreferences preferences = context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
		facebook.setAccessToken(preferences.getString("access_token", null));
		// With no stored session, the token is null and the expiry is 0.
		facebook.setAccessExpires(preferences.getLong("expires_in", 0L));
		// The registry keeps the saver until release(), which the activity calls when it is
		// destroyed.
		FacebookSessionRegistry.addLoginCallback(sessionCallback);
		FacebookSessionRegistry.addSessionListener(sessionCallback);

		this.context = context;
		this.permissions = permissions;
		this.handler = new Handler();
		this.activity = activity;
	}

	public final void authorize()
    {
        // A valid session skips the dialog, so repeated calls don't reopen it.
        if (!facebook.isSessionValid()) {
            facebook.authorize(activity,
                    permissions,
                    new FacebookDialogListener(this));
        }
    }

    public final void postMessage(String message) throws IOException {
		if(facebook.isSessionValid()) {

			Bundle parameters = new Bundle();
			parameters.putString("message", message);
			// The request runs on the calling thread and may throw IOException, which propagates
			// to the caller.
			facebook.request("me/feed", parameters, "POST");
		} else {
			authorize();
		}
	}

	public final void postFeed(String link, String message, String name, String caption, String picture) throws IOException {
		if(facebook.isSessionValid()) {

			Bundle parameters = new Bundle();
			parameters.putString("message", message);
			parameters.putString("name", name);
			parameters.putString("caption", caption);
			parameters.putString("picture", picture);
			parameters.putString("link", link);

			facebook.request("me/feed", parameters, "POST");
		} else {
			authorize();
		}
	}

	public final Facebook getFacebook() {
		return facebook;
	}

	/**
	 * Removes the saver from both registry lists; until then, the static registry keeps this
	 * instance reachable.
	 */
	public final void release() {
		FacebookSessionRegistry.remove(sessionCallback);
	}

	/**
	 * Starts as null and is replaced in the constructor body, which runs after the field
	 * initializers.
	 */
	Facebook facebook = null;
	Context context;
	/**
	 * Field initializers run before the constructor body, so this saver already exists when the
	 * constructor registers it.
	 */
	private FacebookSessionSaver sessionCallback = new FacebookSessionSaver(this);
}
