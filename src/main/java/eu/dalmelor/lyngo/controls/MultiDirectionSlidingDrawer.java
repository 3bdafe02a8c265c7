package eu.dalmelor.lyngo.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import eu.dalmelor.lyngofree.R;

/**
 * Drawer made of a handle and a content view, both children found by the ids given in the
 * "handle" and "content" attributes. The handle stays at the top edge (direction 1: the bottom
 * edge); the content slides out from under it and, when open, fills the rest of the drawer.
 * Dragging the handle opens or closes the drawer, a tap on it goes to the click listener and a
 * long press to the long-click listener.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup
{
	/** Part of the way moved in one animation step. */
	private static final float STEP = 0.2f;
	/** Delay between animation steps in milliseconds. */
	private static final int FRAME_DELAY = 16;

	private final int handleId;
	private final int contentId;
	private final boolean topDown;
	private final int touchSlop;

	View handle;
	View content;

	View.OnClickListener clickListener;
	View.OnLongClickListener longClickListener;
	/** Set by a drag or a long press, so the release does not count as a tap on the handle. */
	boolean suppressClick;

	private final DrawerHandler handler = new DrawerHandler(this);
	private final GestureDetector gestureDetector;
	private Callback callback;

	/** 0 when closed, 1 when open. */
	private float fraction = 0f;
	private boolean opened = false;
	private boolean locked = false;
	private boolean animating = false;
	private boolean animateOpen;

	private boolean tracking = false;
	private boolean dragging = false;
	private float downY;
	private float downFraction;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		contentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		// Only direction 1 puts the handle at the bottom; 0, a missing attribute or any other
		// value gives top-down.
		topDown = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, 0) != 1;
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		gestureDetector = new GestureDetector(context, new DrawerGestureListener(this));
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		handle.setOnClickListener(new DrawerClickListener(this));
		// The drawer starts closed with fraction 0, so the content starts hidden.
		content.setVisibility(View.INVISIBLE);
	}

	/** Keeps the listener for taps on the handle; the drawer itself stays not clickable. */
	@Override
	public void setOnClickListener(View.OnClickListener listener)
	{
		clickListener = listener;
	}

	/** Keeps the listener for long presses on the handle. */
	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener)
	{
		longClickListener = listener;
	}

	/** The callback is told when the drawer has opened. */
	public final void setCallback(Callback callback)
	{
		this.callback = callback;
	}

	/** A locked drawer ignores touches on its handle. */
	public final void lock()
	{
		locked = true;
	}

	public final void unlock()
	{
		locked = false;
	}

	/** Opens the drawer, animated. */
	public final void open()
	{
		startAnimation(true);
	}

	/** Closes the drawer, animated. */
	public final void close()
	{
		startAnimation(false);
	}

	/** Closes the drawer at once. */
	public final void collapse()
	{
		animating = false;
		// Drops a queued step so it cannot move the content after the jump to closed.
		handler.removeMessages(1000);
		fraction = 0f;
		finish(false);
	}

	/** Ends a long press: the drag stops and the release is no tap. */
	final void stopLongPress()
	{
		suppressClick = true;
		tracking = false;
		handle.setPressed(false);
	}

	/** One animation step; DrawerHandler calls it for message 1000. */
	final void doAnimation()
	{
		if (!animating)
			return;
		// The clamp lands exactly on 1f or 0f, so the == test below ends the run despite float
		// drift; from closed, opening takes about five steps, 16 ms apart.
		fraction = animateOpen ? Math.min(1f, fraction + STEP) : Math.max(0f, fraction - STEP);
		if (fraction == (animateOpen ? 1f : 0f))
		{
			animating = false;
			finish(animateOpen);
		}
		else
		{
			place();
			handler.sendMessageAtTime(handler.obtainMessage(1000), SystemClock.uptimeMillis() + FRAME_DELAY);
		}
	}

	private void startAnimation(boolean open)
	{
		// Removes any queued step, so two step chains never run at once.
		handler.removeMessages(1000);
		animateOpen = open;
		animating = true;
		// Visible before the first step, so the content shows while it slides, closing as well as
		// opening.
		content.setVisibility(View.VISIBLE);
		handler.sendMessage(handler.obtainMessage(1000));
	}

	private void finish(boolean open)
	{
		opened = open;
		content.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
		place();
		// Only opening reaches the callback; closing and collapse() never call it.
		if (open && callback != null)
		{
			callback.onDone();
		}
	}

	private boolean onHandle(MotionEvent ev)
	{
		return ev.getX() >= handle.getLeft() && ev.getX() < handle.getRight()
				&& ev.getY() >= handle.getTop() && ev.getY() < handle.getBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN)
		{
			dragging = false;
			// Only a touch that starts on the handle is tracked; any other passes through to the
			// children.
			tracking = onHandle(ev);
			// A locked drawer takes the touch from its handle and does nothing with it.
			if (locked)
				return tracking;
			if (tracking)
			{
				suppressClick = false;
				downY = ev.getY();
				downFraction = fraction;
			}
		}
		if (locked || !tracking)
			return false;
		// The detector is fed here while the handle child still gets the events; once intercepted
		// they go to onTouchEvent, which feeds it instead.
		gestureDetector.onTouchEvent(ev);
		// Past the slop the drag is taken from the handle; onTouchEvent carries it on.
		return action == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (locked || !tracking)
			return locked && tracking;
		gestureDetector.onTouchEvent(ev);
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_MOVE && !dragging && Math.abs(ev.getY() - downY) > touchSlop)
		{
			dragging = true;
			suppressClick = true;
			// Stops a running animation: a step already queued finds animating false and returns,
			// so only the finger moves fraction.
			animating = false;
			content.setVisibility(View.VISIBLE);
		}
		if (dragging)
		{
			// At least 1, so content of height 0 cannot divide by zero; with 400 px content, a 100
			// px drag moves fraction by 0.25.
			int range = Math.max(1, content.getHeight());
			float moved = (ev.getY() - downY) / range;
			// A bottom drawer inverts the drag, so moving up opens it.
			fraction = Math.max(0f, Math.min(1f, downFraction + (topDown ? moved : -moved)));
			place();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			{
				dragging = false;
				tracking = false;
				// From closed, a release past 0.25 opens; from open, it stays open only above
				// 0.75, so a drag back of over a quarter closes it.
				startAnimation(fraction > (opened ? 0.75f : 0.25f));
			}
		}
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			// A tap or long press without a drag just ends tracking; the drawer does not move.
			tracking = false;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		// The content gets the height left beside the handle, 0 when the handle is taller than the
		// drawer.
		int rest = Math.max(0, height - handle.getMeasuredHeight());
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(rest, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		if (!animating && !dragging)
		{
			// At rest fraction snaps to the open state, so a relayout cannot leave the drawer half
			// out; during an animation or drag the fraction is kept.
			fraction = opened ? 1f : 0f;
		}
		place();
	}

	/** Puts the handle at its edge and the content as far out from under it as fraction says. */
	private void place()
	{
		int height = getMeasuredHeight();
		int handleHeight = handle.getMeasuredHeight();
		int range = content.getMeasuredHeight();
		int handleTop = topDown ? 0 : height - handleHeight;
		handle.layout(0, handleTop, handle.getMeasuredWidth(), handleTop + handleHeight);
		// With range 300 and fraction 0.4, shift is 180, so 120 px (0.4 of 300) lie beside the
		// handle.
		int shift = (int) ((1f - fraction) * range);
		// At fraction 0 the content lies fully under the handle; at 1 it lies fully beside it.
		int contentTop = topDown ? handleHeight - shift : handleTop - range + shift;
		content.layout(0, contentTop, content.getMeasuredWidth(), contentTop + range);
		// Redraws so the clip in drawChild follows the new positions.
		invalidate();
	}

	/** The content is drawn only beside the handle, never over it. */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime)
	{
		if (child != content)
			return super.drawChild(canvas, child, drawingTime);
		canvas.save();
		// The clip hides the part of the content still under the handle.
		if (topDown)
			canvas.clipRect(0, handle.getBottom(), getWidth(), getHeight());
		else
			canvas.clipRect(0, 0, getWidth(), handle.getTop());
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return more;
	}
}
