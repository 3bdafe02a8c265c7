/*
 * Builds a clickable menu item by inflating the menu_button layout into this LinearLayout, then
 * wiring its image button and text label. The icon gets a state list that shows the pressed
 * drawable when pressed, focused or selected, and the normal drawable otherwise. Because the icon
 * itself is not clickable, touches land on this layout, which copies the pressed state onto the
 * icon. Selection is stored on the icon, and setSelected also swaps the label to the selected text
 * when one was given.
 */
package eu.dalmelor.lyngo.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.dalmelor.lyngofree.R;

/**
 * A component that is a composite of an button and a label.
 *
 */
public class MenuButton extends LinearLayout {

    /**
     * Image button.
     */
    private ImageButton icon;

    /**
     * Text.
     */
    private String text;

    /**
     * Text displayed when selected.
     */
    private String selectedText = null;

    /**
     * Label component.
     */
    private TextView label;

    /**
     * Creates new instance.
     */
    public MenuButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Both drawables are required, so a layout missing icon or icon_pressed makes construction
        // throw before anything is inflated.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuButton, 0, 0);

        int drawableId = a.getResourceId(R.styleable.MenuButton_icon, 0);
        if (drawableId == 0) {
            throw new IllegalArgumentException("The icon attribute is required and must refer "
                    + "to a valid drawable.");
        }

        int pressedId = a.getResourceId(R.styleable.MenuButton_icon_pressed, 0);
        if (pressedId == 0) {
            throw new IllegalArgumentException("The icon_pressed attribute is required and must "
                    + "refer to a valid drawable.");
        }

        text = a.getString(R.styleable.MenuButton_label);
        selectedText = a.getString(R.styleable.MenuButton_label_selected);
        // Both label strings are kept in fields because setSelected switches between them after
        // the TypedArray is recycled.
        a.recycle();

        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.menu_button, this, true);

        // creates states of image button
        icon = (ImageButton) findViewById(R.id.icon);
        // A StateListDrawable uses the first entry that matches, so the empty state set must be
        // added last as the default; otherwise it would hide the pressed drawable.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(pressedId));
        drawable.addState(new int[] { android.R.attr.state_focused }, getResources().getDrawable(pressedId));
        drawable.addState(new int[] { android.R.attr.state_selected }, getResources().getDrawable(pressedId));
        drawable.addState(new int[] { }, getResources().getDrawable(drawableId));

        icon.setBackgroundDrawable(drawable);
        // A non-clickable icon lets touches reach this layout, so onTouchEvent and the click
        // listener both work on the whole composite.
        icon.setClickable(false);

        // creates label
        label = (TextView) findViewById(R.id.text);
        label.setText(text);
        setClickable(true);
    }

    /**
     * Gets if button is selected.
     * @return True if the icon is selected.
     */
    @Override
    public boolean isSelected() {
        // Selection is read from the icon, the same place setSelected writes it, rather than from
        // the layout.
        return icon.isSelected();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch(e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                icon.setPressed(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                icon.setPressed(false);
                break;
        }
        // Calling super keeps the normal click handling, so listeners set through
        // setOnClickListener still fire after the pressed state is updated.
        return super.onTouchEvent(e);
    }

    /** {@inheritDoc} */
    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    /**
     * Sets if component is selected.
     * @param b Flag informing if component is selected.
     */
    @Override
    public void setSelected(boolean b) {
        icon.setSelected(b);

        String txt = text;

        // For example, with label "Menu" and no label_selected, the label stays "Menu" when
        // selected.
        if (b && selectedText != null) {
            txt = selectedText;
        }

        label.setText(txt);
    }
}
