/*
 * Handles a click on a language row: reads the language from the row's tag, makes it the menu's
 * selection, shows its flag and collapses the drawer.
 */
package eu.dalmelor.lyngo.purchase;

import android.view.View;

import eu.dalmelor.lyngo.model.Language;

final class LanguageClickListener implements View.OnClickListener {
    final LanguageSelector menu;

    LanguageClickListener(LanguageSelector menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {

        Language language = (Language) v.getTag();
        // Items are cleared only on a real change; clicking the already selected language leaves
        // them.
        if ((this.menu.drawerListener != null)
                && (!language.equals(this.menu.selectedLanguage))) {
            this.menu.drawerListener.clearItems();
        }
        this.menu.selectedLanguage = language;
        // Kept so ScrollToSelectedListener can scroll back to this row when the drawer reports
        // done.
        this.menu.selectedView = v;
        int flagId = this.menu.getFlagResource(language);
        this.menu.flagImage.setImageResource(flagId);
        this.menu.drawer.collapse();
        // The partner then hides the newly chosen language from its own list.
        if (this.menu.partnerMenu != null)
            this.menu.partnerMenu.selectLanguage(this.menu.selectedLanguage);
    }
}
