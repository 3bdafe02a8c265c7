/*
 * Shows the settings in a WebView under a progress dialog. When the about_local setting is "1" it
 * loads the bundled about page; otherwise it loads a remote page whose address carries the Android
 * release, and the lyngo.settings.url system property can replace that address. Page events go to
 * SettingsWebViewClient, which is given this activity.
 */
package eu.dalmelor.lyngo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import eu.dalmelor.lyngo.data.Settings;
import eu.dalmelor.lyngofree.R;

public class SettingsActivity extends Activity {

    private final String aboutUrl = "file:///android_asset/settings/about.html";
    private final String remoteUrl = "https://translator.example/mobile/settings.php?v=" + Build.VERSION.RELEASE;

    ProgressDialog loadingDialog;
    WebView webView;
    private boolean useLocalAbout = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.settings);

        // Only the exact string "1" selects the local page.
        useLocalAbout = Settings.load(this).getSetting("about_local").equals("1");

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.loading_data));
        loadingDialog.show();

        webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl(
        		useLocalAbout ? aboutUrl : System.getProperty("lyngo.settings.url", remoteUrl)
        				);
        webView.setWebViewClient(new SettingsWebViewClient(this));
    }
}
