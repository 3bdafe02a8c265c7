package eu.dalmelor.lyngo;

import eu.dalmelor.lyngo.share.facebook.SessionCallback;

/**
 * Posts the waiting text once, when the next Facebook login completes; a logout (a declined or
 * failed sign-in) drops it.
 */
final class FacebookLoginCallback implements SessionCallback {
	final MainActivity activity;
	private final String text;
	private boolean done;

	FacebookLoginCallback(final MainActivity activity, final String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public final void onLogin() {
		// done keeps a repeated login from posting twice; after a logout, no later login posts.
		if (!done) {
			done = true;
			activity.postToFacebook(text);
		}
	}

	@Override
	public final void onLogout() {
		done = true;
	}
}
