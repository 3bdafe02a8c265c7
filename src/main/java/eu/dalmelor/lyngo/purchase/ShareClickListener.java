package eu.dalmelor.lyngo.purchase;

import android.view.View;

import eu.dalmelor.lyngo.model.Utterance;
import eu.dalmelor.lyngo.share.ShareDialog;

/**
 * Stores the text in sharedText so onTextReady passes it with the chosen target.
 */
final class ShareClickListener implements View.OnClickListener {
	final TooltipAdapter adapter; 

	ShareClickListener(TooltipAdapter adapter) { 
		this.adapter = adapter; 
	} 
	 
	@Override
	public final void onClick(View view) { 
		Utterance u = (Utterance) view.getTag(); 
		adapter.owner.sharedText = u.getText(); 
		ShareDialog.show(adapter.owner.context, adapter.owner);
	} 
}
