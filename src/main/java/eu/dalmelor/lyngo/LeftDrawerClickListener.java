/*
 * Tap on the left drawer: sets reversed, then opens source selection with the left language as the
 * first argument and the right language as the second.
 */
package eu.dalmelor.lyngo;

import android.view.View;

	final class LeftDrawerClickListener implements View.OnClickListener
	{
		final MainActivity activity;
		
		LeftDrawerClickListener(final MainActivity activity){
			this.activity = activity;
		}
	
		@Override
		public final void onClick(final View v)
		{
            activity.reversed = true;
            activity.showSourceSelect(true, activity.leftSelector.getSelectedLanguage(), activity.rightSelector.getSelectedLanguage());		
		}
	}
