/*
 * Button handler for the OCR error dialogs that ErrorRunnable builds. It only closes the dialog
 * and leaves the OCR screen open.
 */
package eu.dalmelor.lyngo;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
	final OcrActivity ocrActivity;
	
	DismissListener(final OcrActivity activity){
		this.ocrActivity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int id)
	{
		dialog.dismiss();
	}
}
