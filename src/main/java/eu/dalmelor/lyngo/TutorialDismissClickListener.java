package eu.dalmelor.lyngo;

import android.view.View;

/**
 * Hides the tutorial overlay; a sample bubble that is alone in the list goes with it.
 */
final class TutorialDismissClickListener implements View.OnClickListener
{
	final MainActivity activity;

	TutorialDismissClickListener(final MainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		// A lone bubble is taken to be the sample; with more, the user's own bubbles stay.
		if (activity.conversationAdapter.size() == 1){
			activity.conversationAdapter.clearItems();
		}
		activity.tutorialLayout.setVisibility(View.GONE);
	}
}
