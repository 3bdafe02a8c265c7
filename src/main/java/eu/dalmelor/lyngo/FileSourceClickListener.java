/*
 * Click handler of the file source: it starts an image pick that returns a result, then closes the
 * source selection panel.
 */
package eu.dalmelor.lyngo;

import android.content.Intent;
import android.view.View;

final class FileSourceClickListener implements View.OnClickListener
{
	final MainActivity activity;
	
	FileSourceClickListener(final MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v)
	{
        // picks an image; onActivityResult opens OcrActivity for request 236
        final Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
        picker.setType("image/*");
        activity.startActivityForResult(picker, 236);
        activity.hideSourceSelect();		
	}
}
