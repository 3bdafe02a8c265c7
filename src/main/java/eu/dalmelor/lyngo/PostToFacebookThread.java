package eu.dalmelor.lyngo;

import java.io.IOException;

/**
 * Posts the text to the Facebook feed off the UI thread, then shows msg_shared.
 */
final class PostToFacebookThread extends Thread {
	final MainActivity activity;
	private final String message;

	PostToFacebookThread(final MainActivity activity, final String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		try {
			activity.facebookSession.postMessage(message);
			// This runs off the UI thread, so the toast goes through the handler.
			activity.handler.post(activity.shareToastRunnable);
		} catch (IOException e) {
			// A failed post shows nothing.
			e.printStackTrace();
		}
	}
}
