package eu.dalmelor.lyngo;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Drops the loading dialog of the settings page once the page is done.
 */
final class SettingsWebViewClient extends WebViewClient
{
	final SettingsActivity activity;

	SettingsWebViewClient(final SettingsActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(final WebView view, final String url)
	{
		// Runs again for every later page; dismissing a dialog that is already dismissed does
		// nothing.
		activity.loadingDialog.dismiss();
	}
}
