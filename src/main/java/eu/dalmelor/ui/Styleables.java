package eu.dalmelor.ui;

import eu.dalmelor.lyngofree.R;

/**
 * Attribute sets of the custom controls, for obtainStyledAttributes.
 */
public final class Styleables {

    private Styleables() {
    }

    /**
     * Attributes of MenuButton, by index: 0 icon, 1 pressed icon, 2 text, 3 selected text.
     * obtainStyledAttributes needs the ids ascending; the attr names sort (and are declared) in
     * this order, so aapt and aapt2 both number them so.
     */
    public static final int[] MENU_BUTTON = { R.attr.icon, R.attr.icon_pressed, R.attr.label, R.attr.label_selected };
}
