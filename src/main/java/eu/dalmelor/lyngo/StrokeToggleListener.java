/*
 * The marker and erase buttons share this handler. The clicked view decides the tool, the two
 * buttons always get opposite selected states, and the style is pushed to the canvas once the
 * canvas exists.
 */
package eu.dalmelor.lyngo;

import android.view.View;

import com.samsung.spen.settings.SettingStrokeInfo;

final class StrokeToggleListener implements View.OnClickListener
{
	final OcrActivity ocrActivity;
	
	StrokeToggleListener(final OcrActivity activity){
		this.ocrActivity = activity;
	}

    @Override
    public final void onClick(final View button)
    {
        final boolean erase = (button == ocrActivity.eraseButton);
        ocrActivity.eraseButton.setSelected(erase);
        ocrActivity.markerButton.setSelected(!erase);
        // Skipped while canvasView is null, as during onCreate; the button states still change.
        if (ocrActivity.canvasView != null){
            // the eraser style erases, 2 marks
            ocrActivity.strokeInfo.setStrokeStyle(
                    erase?SettingStrokeInfo.STYLE_ERASER:
                            2);
            ocrActivity.canvasView.setSettingStrokeInfo(ocrActivity.strokeInfo);
        }
    }      
}
