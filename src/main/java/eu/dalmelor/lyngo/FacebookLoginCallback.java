package eu.dalmelor.lyngo;

import eu.dalmelor.lyngo.share.facebook.SessionCallback;

/**
 * Posts the waiting text once the Facebook login completes.
 */
final class FacebookLoginCallback implements SessionCallback {
	final MainActivity activity;
	private final String text;

	FacebookLoginCallback(final MainActivity activity, final String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public final void onLogin() {
		activity.postToFacebook(text);
	}

	@Override
	public final void onLogout() {
	}
}
