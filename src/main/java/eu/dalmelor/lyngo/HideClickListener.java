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
        activity.reversed = false;
        activity.showSourceSelect(false, activity.rightSelector.getSelectedLanguage(), activity.leftSelector.getSelectedLanguage());		
	}
}
