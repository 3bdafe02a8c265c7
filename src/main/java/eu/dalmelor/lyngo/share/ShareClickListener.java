/*
 * Hands the chosen share target's name to the callback and closes the dialog.
 */
package eu.dalmelor.lyngo.share;

import android.content.DialogInterface;

import eu.dalmelor.lyngo.purchase.TextCallback;

final class ShareClickListener implements DialogInterface.OnClickListener
{

	private final TextCallback target;

	ShareClickListener(TextCallback target)
	{
		this.target = target;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// which is the list index into the static array, so this relies on ShareDialog.show having
		// filled it.
		target.onTextReady(ShareDialog.options[which].getName());

		dialog.dismiss();
	}

}
