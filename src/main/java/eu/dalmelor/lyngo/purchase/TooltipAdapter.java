/*
 * Shows a list of Utterances as chat-style tooltips, two per list row, with left or right
 * drawables picked by each item's isLeft. Each tooltip view carries a TooltipViewHolder tag.
 * Shared listener instances read and change state on the owning TooltipListController:
 * selectedIndex opens an item's action footer, and pendingIndex shows its loading footer. The item
 * list is the controller's own list, which it edits before calling notifyDataSetChanged. getView
 * inflates fresh views on each call.
 */
package eu.dalmelor.lyngo.purchase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.dalmelor.lyngo.data.Settings;
import eu.dalmelor.lyngo.model.TranslationEngine;
import eu.dalmelor.lyngo.model.TranslationRegistry;
import eu.dalmelor.lyngo.model.Utterance;
import eu.dalmelor.lyngofree.R;

import java.util.List;

final class TooltipAdapter extends BaseAdapter {
	final TooltipListController owner;
	private LayoutInflater inflater; 
	/**
	 * One instance of each listener serves every tooltip; each finds its item through the clicked
	 * view's tag or its parent's tag.
	 */
	private View.OnLongClickListener longClickListener = new TooltipLongClickListener(this); 
	private View.OnClickListener clickListener = new TooltipClickListener(this); 
	public View.OnClickListener favoriteListener = new FavoriteClickListener(this);
	public View.OnClickListener speakListener = new SpeakClickListener(this);
	public View.OnClickListener shareListener = new ShareClickListener(this);	
	private List<Utterance> items;

	public TooltipAdapter(TooltipListController owner, Context context, List<Utterance> items) {
		super();
		this.owner = owner; 
		inflater = LayoutInflater.from(context);
		this.items = items; 
	} 
	
	/**
	 * Picks one of four star drawables: the side comes from isLeft, and the checked form is used
	 * when the item has a favourite timestamp.
	 */
	static int getStarDrawable(Utterance item) {
		int general_id = item.hasTimestamp() ? R.drawable.tooltip_right_star_checked : R.drawable.tooltip_right_star; 
		if (item.isLeft()) { 
			general_id = item.hasTimestamp() ? R.drawable.tooltip_left_star_checked : R.drawable.tooltip_left_star;
		} 
		return general_id;
	}
	   
	/**
	 * index is the item's position in the list, not the row; it is stored on the holder so
	 * listeners can compare it with selectedIndex and pendingIndex.
	 */
	private View createTooltipView (Utterance item, int index) { 
		View v = inflater.inflate(R.layout.tooltip, null);  
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
		// Both children of a row use weight 2, so a tooltip and its neighbour, or the empty
		// filler, share the row equally.
		layoutParams.weight = 2.0f; 
		v.setLayoutParams(layoutParams); 
		v.setClickable(true); 
		View body = v.findViewById(R.id.tooltip_body);
		body.setClickable(true);
		body.setOnClickListener(clickListener); 
		// Only cacheable items can be long-pressed to open the editor, and only they get the plain
		// body drawable; others use the body2 variant.
		if (item.isCacheable()) { 
			body.setOnLongClickListener(longClickListener); 
		} 
		
		TooltipViewHolder holder = new TooltipViewHolder(this); 
		holder.textView = (TextView) v.findViewById(R.id.text); 
		holder.footer = (LinearLayout) v.findViewById(R.id.tooltip_footer); 
		holder.loadingFooter = (LinearLayout) v.findViewById(R.id.tooltip_footer_loading); 
		holder.loadingFooter.getChildAt(0).setBackgroundResource(item.isLeft() ? R.drawable.tooltip_left_footer : R.drawable.tooltip_right_footer); 
		holder.position = index;
		// The holder goes on the root view because the body's click and long-click listeners read
		// it from the body's parent.
		v.setTag(holder);  
		holder.item = item; 
		holder.textView.setText(holder.item.getText()); 
		// selectedIndex takes precedence over pendingIndex. A pending item rebuilt here gets its
		// spinner back, and pendingFooter moves to this new view. hideFooter's refresh branch
		// inside showLoading cannot fire, since index equals pendingIndex but not selectedIndex.
		if (index == owner.selectedIndex) { 
			holder.footer.setVisibility(View.VISIBLE); 
		} else if (index == owner.pendingIndex) { 
			owner.showLoading(holder, index);
		} 
		
		if (!item.isCacheable()) { 
			v.findViewById(R.id.tooltip_body).setBackgroundResource(item.isLeft() ? R.drawable.tooltip_left_body2 : R.drawable.tooltip_right_body2); 
		} else { 
			v.findViewById(R.id.tooltip_body).setBackgroundResource(item.isLeft() ? R.drawable.tooltip_left_body : R.drawable.tooltip_right_body); 
		} 
		
		ImageButton speakButton = (ImageButton) v.findViewById(R.id.speak_button); 
		speakButton.setBackgroundResource(item.isLeft() ? R.drawable.tooltip_left_speak : R.drawable.tooltip_right_speak); 
		TranslationRegistry settings = Settings.load(owner.context); 
		TranslationEngine speechEngine = settings.getSecondaryEngine(item.getLanguage()); 
		// Items whose language has no speech output engine get a footer background and no speak listener.
		if (speechEngine != TranslationEngine.NONE) { 
			// The speak button's tag is the holder, not the item, since SpeakClickListener needs
			// the position to show the loading footer.
			speakButton.setTag(holder); 
			speakButton.setOnClickListener(speakListener); 
		} else { 
			speakButton.setBackgroundResource(item.isLeft() ? R.drawable.tooltip_left_footer : R.drawable.tooltip_right_footer); 
		} 
		
		ImageButton favoriteButton = (ImageButton) v.findViewById(R.id.favorite_button);
		favoriteButton.setBackgroundResource(getStarDrawable(item));
		favoriteButton.setTag(item);
		favoriteButton.setOnClickListener(favoriteListener);

		ImageButton shareButton = (ImageButton) v.findViewById(R.id.share_button); 
		// sharingDisabled is read once from the disable_share setting when the controller is
		// built.
		if (owner.sharingDisabled) { 
			shareButton.setVisibility(View.GONE);
		} else { 
			shareButton.setBackgroundResource(item.isLeft() ? R.drawable.tooltip_left_share : R.drawable.tooltip_right_share); 
			shareButton.setTag(item); 
			shareButton.setOnClickListener(shareListener);  
		} 
			
		return v; 
	}
 
	// each row holds two tooltips
	@Override
	public final int getCount() {
		// 5 items give size 4 and 4/2+1 = 3 rows; 4 items give 3/2+1 = 2; 0 items give -1,
		// returned as 0.
		int size = items.size() - 1; 
		return size < 0 ? 0 : size / 2 + 1;
	} 

	@Override
	public final Utterance getItem(int position) { 
		// position is an item index, not a row; getView passes 2*index and 2*index+1.
		return items.get(position);  
	}
  
	@Override  
	public final long getItemId(int position) { 
		return position; 
	}
	 
	@Override
	public final View getView (int index, View convertView, ViewGroup parent) {
		int size = items.size();  
		LinearLayout wrapper = (LinearLayout) inflater.inflate(R.layout.tooltip_container, null);
		// The last row gets bottom padding equal to the list height, cached in
		// owner.bottomPadding; a height of 0 before layout leaves the cache at 0, so it is
		// measured again on a later call.
		if (index == getCount() - 1) {  
			if (owner.bottomPadding == 0) { 
				owner.bottomPadding = owner.listView.getHeight();
			} 
			
			wrapper.setPadding(0, 0, 0, owner.bottomPadding);
		} 
		
		// Row index holds items 2*index and 2*index+1; with 5 items, row 2 gets item 4 and an
		// empty filler in the second slot.
		int tmp = index * 2;  
		if (tmp < size) {   
			Utterance item = getItem(tmp);
			View tooltip = createTooltipView(item, tmp);  
			wrapper.addView(tooltip);
			if (++tmp < size) {   
				Utterance item2 = getItem(tmp);  
				View tooltip2 = createTooltipView(item2, tmp);  
				wrapper.addView(tooltip2); 
			} else { 
				View empty = inflater.inflate(R.layout.tooltip_empty, null); 
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
				layoutParams.weight = 2.0f; 
				empty.setLayoutParams(layoutParams); 
				wrapper.addView(empty); 
			}
			 
			wrapper.setFocusable(false);
			wrapper.setBackgroundResource(android.R.color.transparent);
		} 
		return wrapper;  
	}
}
