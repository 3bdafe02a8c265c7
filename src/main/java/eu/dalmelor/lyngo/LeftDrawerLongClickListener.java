/*
 * Long press on the left drawer toggles input for the left side, but only while the state is
 * WAITING. It returns false, so the press is reported as not consumed.
 */
package eu.dalmelor.lyngo;

import android.view.View;

final class LeftDrawerLongClickListener implements View.OnLongClickListener
{
	final MainActivity activity;
	
	LeftDrawerLongClickListener(final MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final boolean onLongClick(final View v)
	{
        if (activity.state == RecognitionState.WAITING) {
            activity.reversed = true;
            activity.toggleInput(true, activity.leftSelector, activity.rightSelector);
        }
        return false;		
	}
}
