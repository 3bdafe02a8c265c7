package eu.dalmelor.lyngo;

import android.view.View;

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
        if (ocrActivity.canvasView != null){
            // stroke style 4 erases, 2 marks
            ocrActivity.strokeInfo.setStrokeStyle(
                    erase?4:
                            2);
            ocrActivity.canvasView.setSettingStrokeInfo(ocrActivity.strokeInfo);
        }
    }      
}
