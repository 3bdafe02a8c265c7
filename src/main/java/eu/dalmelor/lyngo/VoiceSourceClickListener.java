package eu.dalmelor.lyngo;

import android.view.View;

/**
 * Leaves the source panel and starts voice input for the speaking side.
 */
final class VoiceSourceClickListener implements View.OnClickListener
{
	final MainActivity activity;

	VoiceSourceClickListener(final MainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		activity.hideSourceSelect();
		// Both the boolean passed to toggleInput and the order of the two selectors follow
		// reversed.
		if (activity.reversed) {
			activity.toggleInput(true, activity.leftSelector, activity.rightSelector);
		} else {
			activity.toggleInput(false, activity.rightSelector, activity.leftSelector);
		}
	}
}
