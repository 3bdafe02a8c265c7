/*
 * On click, starts PromoActivity for a result with request code 62234, so the hosting activity's
 * onActivityResult receives that code.
 */
package eu.dalmelor.lyngo.purchase;

import android.content.Intent;
import android.view.View;

import eu.dalmelor.lyngo.PromoActivity;

final class PromoActivityClickListener
        implements View.OnClickListener {
    final LanguageSelector menu;

    PromoActivityClickListener(LanguageSelector menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.menu.context, PromoActivity.class);
        this.menu.activity.startActivityForResult(intent, 62234);
    }
}
