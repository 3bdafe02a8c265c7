/*
 * Draws each share option as a row with a label and an icon from the share_popup_item layout. A
 * cached view holder lets recycled rows skip the findViewById lookups.
 */
package eu.dalmelor.lyngo.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.dalmelor.lyngofree.R;

final class ShareItemAdapter extends ArrayAdapter<ShareItem>
{
	private LayoutInflater inflater;
	
	public ShareItemAdapter(Context context, ShareItem[] shareItems)
	{
		super(context, R.layout.share_popup_item, shareItems);
		
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ShareItemHolder holder;
		// New rows are inflated and tagged with a holder, and recycled rows read that tag back, so
		// every row this adapter returns carries a ShareItemHolder.
		if(convertView == null)
		{
			// With a null parent, the layout's root layout parameters are not applied.
			convertView = inflater.inflate(R.layout.share_popup_item, null);
			
			holder = new ShareItemHolder();
			holder.label = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.img);
			
			// store holder with the view
			convertView.setTag(holder);
		}
		else
		{
			// re-use existing
			holder = (ShareItemHolder) convertView.getTag();
		}
		
		ShareItem item = getItem(position);
		// A null item leaves a recycled row showing the previous item's text and icon.
		if(item != null)
		{
			holder.label.setText(item.getLabel());
			holder.icon.setImageResource(item.getIconResource());
		}
		return convertView;
	}
	
}
