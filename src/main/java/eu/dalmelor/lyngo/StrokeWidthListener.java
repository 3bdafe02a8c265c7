/*
 * Maps the seek bar's 0 to 100 onto stroke widths 0 to 71 and shows the same percent on the
 * progress circle.
 */
package eu.dalmelor.lyngo;

import android.widget.SeekBar;

final class StrokeWidthListener implements SeekBar.OnSeekBarChangeListener
{
	final OcrActivity ocrActivity;
	
	StrokeWidthListener (final OcrActivity activity){
		this.ocrActivity = activity;
	}
	
    @Override
    public final void onProgressChanged(final SeekBar seekBar, int percent, boolean fromUser) 
    {
        // Integer math: 50 gives 3550/100 = 35, and 100 gives 71.
        ocrActivity.strokeInfo.setStrokeWidth((percent * 71) / 100);
        if (ocrActivity.canvasView != null)
            ocrActivity.canvasView.setSettingStrokeInfo(ocrActivity.strokeInfo);
        ocrActivity.progressCircle.setProgress(percent);
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar)
    {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar)
    {
    }
    
}
