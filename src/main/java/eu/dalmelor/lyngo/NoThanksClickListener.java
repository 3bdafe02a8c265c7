/*
 * Handler of the purchase dialog's decline button: it only dismisses the dialog, so no billing
 * request starts.
 */
package eu.dalmelor.lyngo;

import android.content.DialogInterface;

/**
 * Closes the purchase dialog without buying.
 */
final class NoThanksClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	NoThanksClickListener(final MainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		dialog.dismiss();
	}
}
