/*
 * A vertical column of identical point images that shows a level by how many points, counted from
 * the bottom, are visible. The constructor decodes one drawable and adds pointCount image views,
 * each with its own copy of that bitmap; setLevel then switches their visibility.
 */
package eu.dalmelor.lyngo.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import eu.dalmelor.lyngofree.R;

final class BarColumn extends LinearLayout 
{
	final EqualizerView equalizer;
	private int pointCount;
	private int level;
	public BarColumn(EqualizerView equalizer, Context context, int pointCount)
	{
		super(context);		
		
		this.equalizer = equalizer;
		this.pointCount = pointCount;
		
		level = 0;
		
		setOrientation(VERTICAL);
		
		Bitmap bg = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.equalizer_point);
		
		for (int i = 0; i < pointCount; i++)
        {
			ImageView iv = new ImageView(context);
			iv.setImageBitmap(Bitmap.createBitmap(bg));
			iv.setPadding(2, 2, 0, 0);
			addView(iv);
        }
	}
	
	public final void setLevel(int level)
	{
		this.level = level;
		
		for (int i = 0; i < pointCount; i++)
		{
			// Child i sits pointCount - i - 1 places above the bottom, so with 9 points and level
			// 3, children 6, 7 and 8 show and the rest stay invisible.
			getChildAt(i).setVisibility(pointCount - i - 1 < level ? VISIBLE : INVISIBLE);
		}
	}
}
