package eu.dalmelor.lyngo.controls;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * Layout handling the "Back" button before the IME consumes it.
 */
public class EditLayout extends RelativeLayout {

    /**
     * Activity for back handling.
     */
    static private Activity activity = null;

    /**
     * Creates new instance.
     *
     * @param context UI context
     * @param attrs Attributes
     */
    public EditLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates new instance.
     *
     * @param context UI context
     */
    public EditLayout(final Context context) {
        super(context);
    }

    /**
     * Sets activity for propagating "Back" button event.
     */
    public static void setActivity(final Activity activity) {
        EditLayout.activity = activity;
    }

    /**
     * Handles backward button.
     *
     * @param event Event
     * @return true if event is handled
     */
    @Override
    public boolean dispatchKeyEventPreIme(final KeyEvent event) {

        // Only the Back key is intercepted, and only after setActivity has supplied an activity.
        if (activity != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                
                // by default we consume the event, just not triggering any action
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    // The initial down press is tracked and consumed so the IME cannot hide itself
                    // on it; repeats fall through.
                    state.startTracking(event, this);
                    return true;
                }

                // trigger action and consume event
                else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event)) {
                    activity.onBackPressed();
                    return true;
                }
            }
        }

        return super.dispatchKeyEventPreIme(event);
    }
}
