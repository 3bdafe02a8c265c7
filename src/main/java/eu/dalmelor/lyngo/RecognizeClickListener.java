/*
 * Shows the progress dialog again, then runs OcrTask on a new thread so the image and network work
 * stay off the UI thread.
 */
package eu.dalmelor.lyngo;

import android.view.View;

final class RecognizeClickListener implements View.OnClickListener
{
	final OcrActivity ocrActivity;
	
	RecognizeClickListener (final OcrActivity activity){
		this.ocrActivity = activity;
	}
	
    @Override
    public final void onClick(final View v)
    {
    	ocrActivity.progressDialog.show();
        (new Thread(new OcrTask(ocrActivity))).start();	
    }
}
