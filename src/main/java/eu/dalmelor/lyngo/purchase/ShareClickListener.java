package eu.dalmelor.lyngo.purchase;

import android.view.View;

import eu.dalmelor.lyngo.model.Utterance;
import eu.dalmelor.lyngo.share.ShareDialog;

/**
 * Stores the text in sku so onTextReady passes it with the shared result.
 */
final class ShareClickListener implements View.OnClickListener {
	final TooltipAdapter adapter; 

	ShareClickListener(TooltipAdapter adapter) { 
		this.adapter = adapter; 
	} 
	 
	@Override
	public final void onClick(View view) { 
		Utterance u = (Utterance) view.getTag(); 
		adapter.owner.sku = u.getText(); 
		ShareDialog.show(adapter.owner.context, adapter.owner);
	} 
}
