/*
 * Forwards a click to the drawer's own click listener, passing the drawer as the view, unless the
 * drawer has set suppressClick.
 */
package eu.dalmelor.lyngo.controls;

import android.view.View;

final class DrawerClickListener implements View.OnClickListener
{
	final MultiDirectionSlidingDrawer drawer;
	
	DrawerClickListener (MultiDirectionSlidingDrawer drawer)
	{
		this.drawer = drawer;
	}
	
	@Override
	public final void onClick(View v)
	{
		if (!drawer.suppressClick && drawer.clickListener != null)
		{
			drawer.clickListener.onClick(drawer);
		}
	}
}
