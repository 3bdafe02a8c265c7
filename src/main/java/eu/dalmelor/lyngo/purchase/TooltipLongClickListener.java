/*
 * On a long press of a cacheable tooltip body, asks the conversation listener to open the editor
 * for that item and its list index. Both are read from the holder on the body's parent. The press
 * is consumed whenever that parent exists, even with no listener set.
 */
package eu.dalmelor.lyngo.purchase;

import android.view.View;

final class TooltipLongClickListener implements View.OnLongClickListener {
	final TooltipAdapter adapter; 
	 
	TooltipLongClickListener(TooltipAdapter adapter) { 
		this.adapter = adapter; 
	} 
	 
	@Override
	public final boolean onLongClick (View view) { 
		if (view != null) { 
			View parent = (View) view.getParent(); 
			if (parent != null) { 
				TooltipViewHolder holder = (TooltipViewHolder) parent.getTag();
				if (adapter.owner.listener != null) { 
					adapter.owner.listener.openEditor(holder.position, holder.item);
				} 
				
				return true;
			} 
		} 
		
		return false;
	} 
}
