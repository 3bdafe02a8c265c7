package eu.dalmelor.lyngo;

import android.view.View;

final class HideClickListener implements View.OnClickListener
{
	final MainActivity activity;
	
	HideClickListener(final MainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
        final boolean reversed = false;
        activity.reversed = reversed;
        activity.showSourceSelect(reversed, activity.rightSelector.getSelectedLanguage(), activity.leftSelector.getSelectedLanguage());		
	}
}
