package eu.dalmelor.lyngo;

import android.view.View;

final class ReverseLongClickListener implements View.OnLongClickListener
{
	final MainActivity activity;
	
	ReverseLongClickListener(final MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final boolean onLongClick(final View v)
	{
        if (activity.state == RecognitionState.WAITING) {
            final boolean reversed = false; 
            activity.reversed = reversed;
            activity.toggleInput(reversed, activity.rightSelector, activity.leftSelector);
        }
        return false;		
	}
}
