/*
 * Jumps the list to its last row once scrolling brings the first visible row within two of the
 * end.
 */
package eu.dalmelor.lyngo.purchase;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
	final TooltipListController owner; 
	 
	ListScrollListener (TooltipListController owner) { 
		this.owner = owner; 
	} 
		
	@Override
	public final void onScroll (AbsListView view, int top, int visible, int total) { 
		// top is the first visible position and total the row count; for total 5 and top 4, bottom
		// is 1, so row 4 is selected.
		int bottom = total - top;
		if (total > 0 && bottom < 2) {  
			view.setSelection(total - 1); 
		} 
	} 
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int state) { 
	} 
}
