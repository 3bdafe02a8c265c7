/*
 * Worker-thread job behind Recognize. It turns the painted strokes into a mask scaled to the
 * source bitmap, crops the source with it, and saves the crop as JPEG at croppedImagePath. It then
 * uploads the crop to the OCR service and polls until the task ends. Recognized text is read back
 * from resultFilePath and passed to onOcrResult. Each failure ends in an error dialog posted to
 * the UI thread.
 */
package eu.dalmelor.lyngo;

import android.graphics.Bitmap;

import com.abbyy.ocrsdk.Client;
import com.abbyy.ocrsdk.ProcessingSettings;
import com.abbyy.ocrsdk.Task;

import eu.dalmelor.imaging.BitmapCropper;
import eu.dalmelor.imaging.errors.SelectionException;
import eu.dalmelor.lyngo.data.Settings;
import eu.dalmelor.lyngofree.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.UnknownHostException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

final class OcrTask implements Runnable
{
    
	final OcrActivity activity;
	
	OcrTask(final OcrActivity activity){
		this.activity = activity;
	}
	
	private void uploadAndRecognize() throws IOException, InterruptedException,
			ParserConfigurationException, SAXException {
		final Client restClient = new Client();
		// Service credentials are read from the stored Settings.
		restClient.applicationId = Settings.load(activity).getString("abbyy_id");
		restClient.password = Settings.load(activity).getString("abbyy_key");

		final String image = OcrActivity.croppedImagePath, result = OcrActivity.resultFilePath, language = activity.ocrLanguage
				.getDisplayName();

		ProcessingSettings settings = new ProcessingSettings();
		settings.setOutputFormat(ProcessingSettings.OutputFormat.txt);
		settings.setLanguage(language);
		Task task = restClient.processImage(image, settings);
		// Checks the status every 2 seconds for as long as the task stays active.
		while (task.isTaskActive()) {
			Thread.sleep(2000);
			task = restClient.getTaskStatus(task.Id);
		}

		if (task.Status == Task.TaskStatus.Completed) {
			restClient.downloadResult(task, result);
			final StringBuffer text = new StringBuffer();
			final BufferedReader reader = new BufferedReader(new FileReader(
					result));
			String line;
			while ((line = reader.readLine()) != null) {
				// Adds back the platform line separator that readLine strips.
				text.append(line).append(System.getProperty("line.separator"));
			}
			reader.close();
			String rt = text.toString();
			// Text of two characters or fewer, such as a lone line break, counts as no result.
			if (rt.length() > 2) {
				this.activity.onOcrResult(rt);
			} else
				this.showErrorMessage(R.string.ocr_error_noresult);
		} else if (task.Status == Task.TaskStatus.NotEnoughCredits) {
			this.showErrorMessage(R.string.ocr_error_unknown);
		} else {
			this.showErrorMessage(R.string.internet_connection_problem);
		}
	}
	
	private void showErrorMessage(final int resId){
		activity.runOnUiThread(new ErrorRunnable(this, resId));
	}
	
	@Override
	public final void run()
    {
    	final Bitmap source = activity.bitmap;
    	final Bitmap mask = activity.canvasView.getCanvasBitmap(true);    	
    	// The canvas bitmap has the canvas's size. Scaling it to the source size lets the crop use
    	// the source's coordinates.
    	final Bitmap maskScaled = Bitmap.createScaledBitmap(mask, source.getWidth(), source.getHeight(), true);    	
    	mask.recycle();
    	try {
    		final Bitmap cropped = BitmapCropper.crop(source, maskScaled);
    		maskScaled.recycle();
	        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
	        final File croppedFile = new File( OcrActivity.croppedImagePath);
	        croppedFile.createNewFile();
	        final FileOutputStream fo = new FileOutputStream(croppedFile);
	        fo.write(bytes.toByteArray());
	        fo.close();
	        cropped.recycle();
	        uploadAndRecognize();
	    }catch (SelectionException e) {
            showErrorMessage(R.string.ocr_error_selection);
        }catch (UnknownHostException e){
	        showErrorMessage(R.string.internet_connection_problem);
	    }catch (Exception e){
		    showErrorMessage(R.string.ocr_error_unknown);
	    }       	
    }
}
