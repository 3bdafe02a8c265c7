/*
 * A row of twelve nine-point bar columns that animates a level read from a LevelSource. start
 * schedules the ticker on a Handler, which redraws every frameDelay ms and reposts itself, and
 * detaching from the window removes it so the loop stops.
 */
package eu.dalmelor.lyngo.controls;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

public final class EqualizerView extends LinearLayout
{
	final int frameDelay = 70;

	LevelSource listener;
	int barCount;
	int phase = 10;
	
	private int levelCount;
	Handler handler;
	private Runnable ticker = new EqualizerTicker(this);
	float scale;

	public EqualizerView(Context context)
	{
		super(context);
		
		setOrientation(HORIZONTAL);	
		
		barCount = 12;
		levelCount = 9;
					
		handler = new Handler();
		
		// divisor that maps a source level to a number of visible points
		scale = 9.090909f;
		
		for (int i = 0; i < barCount; i++)
		{
			addView(new BarColumn(this, context, levelCount));
		}
	}
	
	public final void start()
	{
		// Removing any pending ticker first keeps repeated start calls from running several loops
		// at once.
		handler.removeCallbacks(ticker);
		handler.postDelayed(ticker, frameDelay);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		handler.removeCallbacks(ticker);
	}
	
	public final void setListener(LevelSource listener)
	{
		this.listener = listener;
	}

}
