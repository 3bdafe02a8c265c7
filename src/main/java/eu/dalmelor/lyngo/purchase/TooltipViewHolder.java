/*
 * Per-tooltip record of its views, list position and Utterance, kept as the tag of the tooltip
 * view and of its speak button.
 */
package eu.dalmelor.lyngo.purchase;

import android.widget.LinearLayout;
import android.widget.TextView;

import eu.dalmelor.lyngo.model.Utterance;

public final class TooltipViewHolder {
	TextView textView;
	LinearLayout footer;
	LinearLayout loadingFooter;
	int position;
	Utterance item;
	final TooltipAdapter adapter; 
 
	public TooltipViewHolder(TooltipAdapter adapter) {
		super(); 
		this.adapter = adapter; 
	} 
}
