/*
 * Message handler for the drawer: a message whose what is 1000 runs one animation step through
 * doAnimation, and any other code is ignored.
 */
package eu.dalmelor.lyngo.controls;

import android.os.Handler;
import android.os.Message;

final class DrawerHandler extends Handler
{
	final MultiDirectionSlidingDrawer drawer;
	
	DrawerHandler (MultiDirectionSlidingDrawer d)
	{
		drawer = d;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1000:
				drawer.doAnimation();
				break;
				
		}
	}

}
