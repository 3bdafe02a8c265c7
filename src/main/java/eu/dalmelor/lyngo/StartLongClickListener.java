package eu.dalmelor.lyngo;

import android.view.View;

final class StartLongClickListener implements View.OnLongClickListener
{
	final MainActivity activity;
	
	StartLongClickListener(final MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final boolean onLongClick(final View v)
	{
        if (activity.state == RecognitionState.WAITING) {
            final boolean reversed = true; 
            activity.reversed = reversed;
            activity.toggleInput(reversed, activity.leftSelector, activity.rightSelector);
        }
        return false;		
	}
}
