/*
 * Drawer callback that scrolls the language list so the selected row sits at the top of the view
 * once the drawer reports done.
 */
package eu.dalmelor.lyngo.purchase;

import android.widget.LinearLayout;

import eu.dalmelor.lyngo.controls.Callback;

final class ScrollToSelectedListener
		implements Callback {
	final LanguageSelector menu;

	ScrollToSelectedListener(LanguageSelector menu) {
		this.menu = menu;
	}

	@Override
	public final void onDone() {
		if (this.menu.selectedView != null) {
			int top = this.menu.selectedView.getTop();
			LinearLayout parent = (LinearLayout) this.menu.selectedView.getParent();
			// The row's top is relative to its list container, so the container's top is added to
			// get the offset within the scroll content.
			top += parent.getTop();
			this.menu.scrollView.scrollTo(0, top);
		}
	}
}
