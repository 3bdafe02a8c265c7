/*
 * Handles a purchase-button click: reads the language tag set by addLanguageItems and collapses
 * the drawer, then asks the selection listener, if one is set, to buy that language.
 */
package eu.dalmelor.lyngo.purchase;

import android.view.View;

import eu.dalmelor.lyngo.model.Language;

final class PurchaseClickListener implements View.OnClickListener {
    final LanguageSelector menu;

    PurchaseClickListener(LanguageSelector owner) {
        this.menu = owner;
    }

    @Override
    public final void onClick(View v) {
        Language language = (Language) v.getTag();
        // The drawer collapses even when no selection listener is set.
        this.menu.drawer.collapse();
        if (this.menu.selectionListener != null)
            this.menu.selectionListener.requestPurchase(language);
    }
}
