/*
 * Click handler for the camera source option: it starts the camera through the activity, then
 * hides the source selection.
 */
package eu.dalmelor.lyngo;

import android.view.View;

final class CameraSourceClickListener implements View.OnClickListener
{
	final MainActivity activity;
	
	CameraSourceClickListener(final MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v)
	{
        activity.launchCamera();
        activity.hideSourceSelect();		
	}
}
