/*
 * Forwards dictation events from SpeechKit recognizers to the engine's recognition callback. The
 * callback is read from the engine at each event, so it may be set or replaced at any time. Errors
 * are reported only for the engine's current recognizer, which is then cleared. Results and
 * recording events are forwarded for any recognizer.
 */
package eu.dalmelor.lyngo.f.speech;

import com.nuance.nmdp.speechkit.Recognition;
import com.nuance.nmdp.speechkit.Recognizer;
import com.nuance.nmdp.speechkit.SpeechError;

import eu.dalmelor.lyngofree.R;

final class RecognizerListener implements Recognizer.Listener
{
	private final NuanceSpeechEngine engine;

	RecognizerListener(NuanceSpeechEngine engine)
	{
		this.engine = engine;
	}

	@Override
	public void onError(Recognizer recognizer, SpeechError error)
	{
		// Errors from a recognizer that a later listen call has replaced are dropped.
		if (recognizer == engine.recognizer)
		{
			engine.recognizer = null;
			if (engine.recognitionCallback != null)
			{
				int message = NuanceSpeechEngine.getErrorMessage(error);
				engine.recognitionCallback.onRecognitionError(
						message
				);
			}
		}
	}

	@Override
	public void onRecordingBegin(Recognizer recognizer)
	{
		if (engine.recognitionCallback != null)
		{
			engine.recognitionCallback.onRecordingStarted();
		}
	}

	@Override
	public void onRecordingDone(Recognizer recognizer)
	{
		if (engine.recognitionCallback != null)
		{
			engine.recognitionCallback.onRecordingFinished();
		}
	}

	@Override
	public void onResults(Recognizer recognizer, Recognition results)
	{
		// Only the top result is used: its text is always delivered, and a score under 550 also
		// reports cancellation. With no results, cancellation and then a no-recognition error are
		// reported.
		if (results.getResultCount() > 0 && engine.recognitionCallback != null)
		{
			engine.recognitionCallback.onRecognized(results.getResult(0).getText());

			if (results.getResult(0).getScore() < 550)
			{
				engine.recognitionCallback.onRecordingCancelled();
			}

		} else
		{
			if (engine.recognitionCallback != null)
			{
				engine.recognitionCallback.onRecordingCancelled();
				engine.recognitionCallback.onRecognitionError(
						R.string.service_asr_no_recogn
				);
			}
		}
	}

}
