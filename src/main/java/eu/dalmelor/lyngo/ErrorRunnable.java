/*
 * Posted by OcrTask through runOnUiThread. It hides the progress dialog if one exists, then opens
 * a cancelable alert with the given message resource and an OK button that just closes it.
 */
package eu.dalmelor.lyngo;

import android.app.AlertDialog;

import eu.dalmelor.lyngofree.R;

final class ErrorRunnable implements Runnable
{
	final OcrTask task;
	private final int messageId;

	ErrorRunnable(final OcrTask t, final int messageId){
		this.task = t;
		this.messageId = messageId;
	}
	
	@Override
	public final void run()
	{ 
        if (task.activity.progressDialog != null)
            task.activity.progressDialog.dismiss();
		final DismissListener onClickListener = new DismissListener(task.activity);
		new AlertDialog.Builder(task.activity).setMessage(this.messageId).setCancelable(
				true).setNeutralButton(R.string.ok, onClickListener)
				.create().show();           
    }	
}
