/*
 * Runs once the pen canvas is ready. It decodes the image at ocrActivity.imageUri into
 * ocrActivity.bitmap, sizes the canvas to the image's aspect ratio, and sets the image as the
 * background with the current stroke settings. Then it dismisses the loading dialog. If the image
 * cannot be read or decoded, the screen closes as cancelled.
 */
package eu.dalmelor.lyngo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.samsung.spensdk.applistener.SCanvasInitializeListener;

import java.io.IOException;
import java.io.InputStream;

final class CanvasInitListener implements SCanvasInitializeListener
{
	final OcrActivity ocrActivity;
	
	CanvasInitListener(final OcrActivity activity){
		this.ocrActivity = activity;
	}
	
    @Override
    public final void onInitialized()        
    {
        // loads the picked image and fits the canvas to it, as rotating does
        try {
            final InputStream in = ocrActivity.getContentResolver().openInputStream(ocrActivity.imageUri);
            ocrActivity.bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            ocrActivity.bitmap = null;
        }
        final Bitmap bitmap = ocrActivity.bitmap;
        if (bitmap == null) {
            ocrActivity.onOcrResult(null);
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight(),
                w1 = ocrActivity.canvasView.getWidth(), h1 = ocrActivity.canvasView.getHeight();
        final float hr = (float) w1 / (float) w, vr = (float) h1 / (float) h;
        // Keeps the image aspect. For example, a 2000x1000 image on a 500x800 view gives hr =
        // 0.25, and the height 250 fits, so the canvas is 500x250.
        if (h * hr <= h1) h1 = (int)(h*hr); else w1 = (int)(w*vr);
        ocrActivity.canvasView.setCanvasSize(w1, h1);
        ocrActivity.canvasView.setBGImage(bitmap);
        ocrActivity.canvasView.setSettingStrokeInfo(ocrActivity.strokeInfo);
        ocrActivity.progressDialog.dismiss();
    }    
}
