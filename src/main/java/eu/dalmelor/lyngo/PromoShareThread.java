package eu.dalmelor.lyngo;

import android.text.Html;

import java.io.IOException;

import eu.dalmelor.lyngofree.R;

/**
 * Posts the promotion to the Facebook feed off the UI thread; success finishes PromoActivity with
 * RESULT_OK (through shareSuccessRunnable), a failure shows promo_share_error.
 */
final class PromoShareThread extends Thread {
	/**
	 * The web page of the app's store listing, the link that the post carries.
	 */
	static final String PROMO_LINK = "https://play.google.com/store/apps/details?id=eu.dalmelor.lyngo";

	final PromoActivity promoActivity;

	PromoShareThread(final PromoActivity activity) {
		this.promoActivity = activity;
	}

	@Override
	public final void run() {
		// The message is the name the user entered.
		String message = promoActivity.userNameField.getText().toString();
		// promo_text holds HTML markup, which is turned into plain text for the caption.
		String caption = Html.fromHtml(promoActivity.getString(R.string.promo_text)).toString();
		try {
			// A network call, hence the separate thread; both outcomes reach the UI thread through
			// handler.
			promoActivity.facebookSession.postFeed(PROMO_LINK, message,
					promoActivity.getString(R.string.app_name), caption, null);
			promoActivity.handler.post(promoActivity.shareSuccessRunnable);
		} catch (IOException e) {
			promoActivity.handler.post(promoActivity.shareErrorRunnable);
		}
	}
}
