package eu.dalmelor.lyngo;

import eu.dalmelor.lyngo.share.twitter.TwitterSession;

/**
 * Tweets the text with the saved access token off the UI thread, then shows msg_shared.
 */
final class TwitterPostThread extends Thread {
	final MainActivity activity;
	private final String text;

	TwitterPostThread(final MainActivity activity, final String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public final void run() {
		try {
			// tweet blocks on the network, so it runs here; the toast is posted back only after it
			// returns without throwing.
			TwitterSession.tweet(activity.defaultPrefs, text);
			activity.handler.post(activity.shareToastRunnable);
		} catch (Exception e) {
			// A failed tweet shows nothing.
			e.printStackTrace();
		}
	}
}
