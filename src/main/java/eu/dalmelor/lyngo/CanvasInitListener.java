package eu.dalmelor.lyngo;

import com.samsung.spensdk.applistener.SCanvasInitializeListener;

final class CanvasInitListener implements SCanvasInitializeListener
{
	final OcrActivity ocrActivity;
	
	CanvasInitListener(final OcrActivity activity){
		this.ocrActivity = activity;
	}
	
    @Override
    public final void onInitialized()        
    {
    }    
}
