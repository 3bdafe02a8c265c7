package eu.dalmelor.lyngo;

import android.content.Intent;
import android.view.View;

/**
 * Opens the text editor for typed input; its text comes back under request 1. The language was
 * checked for remaining uses by showSourceSelect, which shows the keyboard button or calls this.
 */
final class KeyboardClickListener implements View.OnClickListener
{
	final MainActivity activity;

	KeyboardClickListener(final MainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		activity.hideSourceSelect();
		// With no extras, EditActivity raises the keyboard and returns "no" as -1.
		activity.startActivityForResult(new Intent(activity, EditActivity.class), 1);
	}
}
