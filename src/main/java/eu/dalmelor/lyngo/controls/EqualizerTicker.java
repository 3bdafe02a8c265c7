/*
 * Frame task that reads the current level, sets every bar to it, and then reposts itself on the
 * view's handler after frameDelay ms.
 */
package eu.dalmelor.lyngo.controls;

final class EqualizerTicker implements Runnable
{
	final EqualizerView view;
	
	EqualizerTicker (EqualizerView view)
	{
		this.view = view;
	}
	
	@Override
	public final void run()
	{
		float level = view.listener != null ? view.listener.getLevel() : 0;

		// A source level of 50 becomes about 5.5, which truncates to 5, so every bar shows 6
		// points.
		level /= view.scale;
		
		// While the scaled level stays at zero, phase runs 0 to 15 and then restarts, so bars show
		// 1 point in phases 0 to 10 and 2 points in 11 to 15; any nonzero level resets phase to 0.
		int m = view.phase > 10 ? 1 : 0;
		
		for (int i = 0; i < view.barCount; i++)
		{
			((BarColumn)view.getChildAt(i)).setLevel((int)level + 1 + m);
		}
		
		if ((int)level == 0 && view.phase <= 14)
		{
			view.phase++;
		}
		else
		{
			view.phase = 0;
		}
		
		view.handler.postDelayed(this, view.frameDelay);
	}
}
