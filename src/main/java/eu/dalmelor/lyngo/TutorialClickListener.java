/*
 * Opens the tutorial overlay. If the conversation is empty, it first adds a sample utterance in
 * the left language, so the list is not empty while the tutorial shows.
 */
package eu.dalmelor.lyngo;

import android.view.View;

import eu.dalmelor.lyngo.model.Utterance;
import eu.dalmelor.lyngofree.R;

final class TutorialClickListener implements View.OnClickListener
{

	final MainActivity activity;

	TutorialClickListener(final MainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(final View iconBtn)
	{
		if (activity.conversationAdapter.size() == 0){
			activity.conversationAdapter.addItem(new Utterance(
					activity.getString(R.string.tutorial_sample_tooltip_text),
					activity.leftLanguage, true), false);
		}
		activity.tutorialLayout.setVisibility(View.VISIBLE);
	}
}
