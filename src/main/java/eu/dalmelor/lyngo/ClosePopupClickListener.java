/*
 * Dismisses the dialog given at construction when the bound view is clicked; preferences and the
 * activity are not touched.
 */
package eu.dalmelor.lyngo;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the microphone popup.
 */
final class ClosePopupClickListener implements View.OnClickListener
{
	final MainActivity activity;
	private final Dialog dialog;

	ClosePopupClickListener(final MainActivity activity, final Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		dialog.dismiss();
	}
}
