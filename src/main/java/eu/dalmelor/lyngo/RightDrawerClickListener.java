/*
 * Mirror of the left drawer tap: clears reversed, then opens source selection with the right
 * language first and the left language second.
 */
package eu.dalmelor.lyngo;

import android.view.View;

final class RightDrawerClickListener implements View.OnClickListener
{
	final MainActivity activity;
	
	RightDrawerClickListener(final MainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
        activity.reversed = false;
        activity.showSourceSelect(false, activity.rightSelector.getSelectedLanguage(), activity.leftSelector.getSelectedLanguage());		
	}
}
