package eu.dalmelor.lyngo.purchase;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import eu.dalmelor.lyngofree.R;

final class GooglePlayClickListener implements View.OnClickListener {
    final LanguageSelector menu;

    GooglePlayClickListener(LanguageSelector menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        String newApp = "eu.dalmelor.lyngo";
        Intent i = new Intent(Intent.ACTION_VIEW);
        String uri = "market://details?id=" + newApp;
        i.setData(Uri.parse(uri));
        try {
            this.menu.context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.menu.context, R.string.market_google_not_installed, 1000).show();
        }
    }
}
