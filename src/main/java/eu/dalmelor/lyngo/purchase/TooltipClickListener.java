/*
 * Toggles a tooltip's action footer when its body is tapped, keeping at most one footer open
 * across the list. Taps on the item at pendingIndex are ignored. Opening records the footer and
 * index as openFooter and selectedIndex on the controller, and closing clears them. The adapter is
 * then refreshed.
 */
package eu.dalmelor.lyngo.purchase;

import android.view.View;
import android.widget.LinearLayout;

final class TooltipClickListener implements View.OnClickListener {
	final TooltipAdapter adapter; 
	 
	TooltipClickListener (TooltipAdapter adapter) { 
		this.adapter = adapter; 
	} 
	 
	@Override
	public final void onClick (View view) {
		if (view != null) {   
			View parent = (View) view.getParent();  
			if (parent != null) { 
				TooltipViewHolder holder = (TooltipViewHolder) parent.getTag(); 
				
				int index = holder.position; 
				// Holders get a position of 0 or more, so this passes for every item except the
				// one at pendingIndex.
				if (index != adapter.owner.pendingIndex || index == -1) { 
					LinearLayout container = holder.footer;
					if ((adapter.owner.openFooter != null) && (adapter.owner.openFooter != container)) { 
						adapter.owner.openFooter.setVisibility(View.GONE); 
					} 
					
					if (container.getVisibility() == View.GONE) { 
						container.setVisibility(View.VISIBLE);
						adapter.owner.openFooter = container;  
						adapter.owner.selectedIndex = index;  
					} else {  
						container.setVisibility(View.GONE); 
						adapter.owner.openFooter = null; 
						adapter.owner.selectedIndex = -1; 
					} 
					
					((TooltipAdapter) adapter.owner.listView.getAdapter()).notifyDataSetChanged();  
				} 
			} 
		} 
	} 
}
