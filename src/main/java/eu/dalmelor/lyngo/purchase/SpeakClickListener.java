/*
 * Asks the conversation listener to speak a phrase when its speak button is tapped, reading the
 * row's view holder from the button's tag. Only a true result from speakPhrase shows the phrase's
 * loading footer.
 */
package eu.dalmelor.lyngo.purchase;

import android.view.View;

import eu.dalmelor.lyngo.model.Utterance;

final class SpeakClickListener implements View.OnClickListener {
	final TooltipAdapter adapter; 
	 
	SpeakClickListener(TooltipAdapter adapter) {
		this.adapter = adapter; 
	} 
	 
	@Override
	public final void onClick (View view) {
		TooltipViewHolder holder = (TooltipViewHolder) view.getTag();
		Utterance item = holder.item; 
		if (adapter.owner.listener != null) { 
			if (adapter.owner.listener.speakPhrase(item.getLanguage(), item.getText())) { 
				adapter.owner.showLoading(holder, holder.position);
			} 
		} 
	} 
}
