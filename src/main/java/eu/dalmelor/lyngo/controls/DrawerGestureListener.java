/*
 * On a long press, first calls stopLongPress on the drawer, then forwards the event to the
 * drawer's long-click listener, if one is set, passing the drawer as the view.
 */
package eu.dalmelor.lyngo.controls;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class DrawerGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final MultiDirectionSlidingDrawer drawer;
	
	DrawerGestureListener (MultiDirectionSlidingDrawer d)
	{
		drawer = d;
	}
	
	@Override
	public final void onLongPress(final MotionEvent e)
	{
		drawer.stopLongPress();

		if (drawer.longClickListener != null)
		{
			drawer.longClickListener.onLongClick(drawer);
		}
	}
}
