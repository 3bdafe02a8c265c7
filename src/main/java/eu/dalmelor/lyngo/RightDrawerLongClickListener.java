/*
 * Long press on the right drawer toggles input with the right selector first, but only while the
 * state is WAITING. It returns false, so the press is reported as not consumed.
 */
package eu.dalmelor.lyngo;

import android.view.View;

final class RightDrawerLongClickListener implements View.OnLongClickListener
{
	final MainActivity activity;
	
	RightDrawerLongClickListener(final MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final boolean onLongClick(final View v)
	{
        if (activity.state == RecognitionState.WAITING) {
            activity.reversed = false;
            activity.toggleInput(false, activity.rightSelector, activity.leftSelector);
        }
        return false;		
	}
}
