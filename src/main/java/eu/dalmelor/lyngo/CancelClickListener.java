/*
 * Cancel button handler. Passing null to onOcrResult makes the OCR screen return RESULT_CANCELED
 * and finish.
 */
package eu.dalmelor.lyngo;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
	final OcrActivity ocrActivity;
	
	CancelClickListener (final OcrActivity activity){
		this.ocrActivity = activity;
	}
		
	@Override
	public final void onClick(final View v)
    {
    	ocrActivity.onOcrResult(null);	
    }
}
