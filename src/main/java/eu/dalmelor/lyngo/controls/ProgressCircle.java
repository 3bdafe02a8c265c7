package eu.dalmelor.lyngo.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import eu.dalmelor.lyngofree.R;

/**
 * Shows a percentage (the marker's stroke width) as a filled circle whose diameter is that
 * share of the view's smaller side.
 */
public final class ProgressCircle extends View
{
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;

	public ProgressCircle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.orange));
	}

	/**
	 * @param percent 0 to 100
	 */
	public final void setProgress(int percent)
	{
		progress = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The percent of the smaller side is the diameter, so half of it is the radius: 50 on a
		// 300 px side gives a 75 px radius.
		final float radius = Math.min(getWidth(), getHeight()) * progress / 200f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
	}
}
