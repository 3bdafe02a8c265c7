/*
 * Owns the Utterances a ListView shows through a TooltipAdapter, plus the selection state the
 * adapter and its listeners share. selectedIndex and openFooter mark the one tooltip with its
 * action footer open; pendingIndex and pendingFooter mark the one with a loading spinner. Adding,
 * replacing, removing or clearing items changes the list, then notifies the adapter to rebuild the
 * rows. It passes a share target with sharedText to a ResultCallback and holds the
 * ConversationListener the listeners call.
 */
package eu.dalmelor.lyngo.purchase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import eu.dalmelor.lyngo.data.Settings;
import eu.dalmelor.lyngo.model.Utterance;

public final class TooltipListController implements Clearable, TextCallback {
	private ArrayList<Utterance> items = new ArrayList<Utterance>();
	ListView listView;	  
	Context context; 
	private ResultCallback callback; 
	ConversationListener listener;
	int selectedIndex = -1; 
	View openFooter = null; 
	int bottomPadding;
	int pendingIndex = -1; 
	ViewGroup pendingFooter = null;
	boolean sharingDisabled = false;
	String sharedText;
	 
	public TooltipListController(ListView listView, Context context, ResultCallback callback, ConversationListener listener) {
		this.listView = listView;	
		this.context = context;		
		this.callback = callback;
		this.listener = listener;
		bottomPadding = 0;
		// Sharing is disabled only when the stored value is exactly "1".
		sharingDisabled = Settings.load(this.context).getString("disable_share").equals("1");
		this.listView.setFocusable(false);
		this.listView.setBackgroundResource(android.R.color.transparent);  
	 	// The adapter gets this same items list, so each change here reaches it at the next
	 	// notifyDataSetChanged.
	 	this.listView.setAdapter(new TooltipAdapter(this, context, items)); 
		this.listView.setOnScrollListener(new ListScrollListener(this));
	} 
	
	// hides the item's footer and shows a progress indicator in its loading footer
	void showLoading(TooltipViewHolder holder, int index) {
		if (holder != null) { 
			holder.footer.setVisibility(View.GONE); 
			// hideFooter removes any earlier spinner so only one loading footer exists; it also
			// resets pendingIndex, which is set again below.
			hideFooter(); 
			pendingFooter = holder.loadingFooter; 
			pendingIndex = index; 
			((ViewGroup) pendingFooter.getChildAt(0)).removeAllViews(); 
			pendingFooter.setVisibility(View.VISIBLE); 
			// A new small ProgressBar is made per call; removeAllViews just before keeps one in
			// the container.
			ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall); 
			((ViewGroup) pendingFooter.getChildAt(0)).addView(progress);
		} 
	}
	
	public final Utterance getItem (int i) { 
		return items.get(i); 
	} 
	
	public final void removeLast() { 
		// On an empty list the index is -1 and remove throws IndexOutOfBoundsException.
		items.remove(items.size() - 1); 
		((TooltipAdapter) listView.getAdapter()).notifyDataSetChanged(); 
	} 
	
	public final void replaceItem (Utterance item, int index, boolean up) {
		// An index past the end is ignored, not appended.
		if (index < items.size()) {
			items.set(index, item); 
			((TooltipAdapter) listView.getAdapter()).notifyDataSetChanged(); 
			if (up) { 
				listView.setSelection(index); 
			} 
		} 
	} 
	
	public final void addItem (Utterance item, boolean pending) {
		items.add(item); 
		// Setting pendingIndex before the refresh lets createTooltipView call showLoading for the
		// new item when its row is rebuilt.
		if (pending) { 
			pendingIndex = items.size() - 1; 
		} else { 
			selectedIndex = items.size() - 1;
		} 
		
		((TooltipAdapter) listView.getAdapter()).notifyDataSetChanged(); 
		if (pending) {
			listView.setSelection(items.size() - 1);
		} else { 
			listView.setSelection(items.size() - 2); 
			// The refresh above rebuilt any older pending row with its spinner; hideFooter then
			// removes it, because the new item is now the selected one.
			hideFooter(); 
		}
	} 
	
	@Override 
	public final void onTextReady(String text) {
		if (callback != null) {
			// The text delivered here is the share target and goes first; sharedText, stored by
			// the share button before the dialog opened, goes second.
			callback.onResult(text, sharedText);
		} 
	} 
	
	public final void hideFooter() { 
		if (pendingFooter != null) { 
			pendingFooter.setVisibility(View.GONE); 
			((ViewGroup) pendingFooter.getChildAt(0)).removeAllViews(); 
			// When the loading item is also the selected one, its action footer returns once
			// loading ends.
			if ((openFooter != null) && (selectedIndex == pendingIndex) && (selectedIndex != -1)) { 
				openFooter.setVisibility(View.VISIBLE);
				openFooter.invalidate();
				((TooltipAdapter) listView.getAdapter()).notifyDataSetChanged(); 
			} 
			
			// pendingIndex is reset only when a spinner was showing; with pendingFooter null it
			// keeps its value.
			pendingIndex = -1; 
		} 
	} 
	 	
	public final void showPendingFooter() { 
		// getCount counts rows, so this fails only for an empty list.
		if (listView.getAdapter().getCount() > 0) { 
			// The last item loads; its row is counted from the first visible row, and the item is
			// the row's first or second child.
			pendingIndex = items.size() - 1; 
			ViewGroup row = (ViewGroup) listView.getChildAt(pendingIndex / 2 - listView.getFirstVisiblePosition());
			// With 5 items and first visible row 1, pendingIndex 4 is in row 2, child 1 of the
			// list, child 0 of that row. An off-screen row gives null and showLoading does
			// nothing, but pendingIndex still shows the spinner when the row is built.
			showLoading(row != null ? (TooltipViewHolder) row.getChildAt(pendingIndex % 2).getTag() : null, pendingIndex);
		} 
	} 
	
	@Override
	public final void clearItems() { 
		items.clear(); 
		((TooltipAdapter) listView.getAdapter()).notifyDataSetChanged(); 
	} 
	
	public final int size() { 
		return items.size(); 
	} 
}
