/*
 * Turns SpeechKit vocalizer events into playback callbacks on the engine. A start event is
 * forwarded for any utterance. Completion and errors are forwarded only when the event's context
 * is the engine's latest speakToken, so an utterance cancelled by a newer speak call does not
 * report.
 */
package eu.dalmelor.lyngo.f.speech;

import com.nuance.nmdp.speechkit.SpeechError;
import com.nuance.nmdp.speechkit.Vocalizer;

import eu.dalmelor.lyngofree.R;

final class VocalizerListener implements Vocalizer.Listener
{
	private final NuanceSpeechEngine engine;
	
	VocalizerListener(NuanceSpeechEngine engine)
	{
		this.engine = engine;
	}
	
	@Override
	public void onSpeakingBegin(Vocalizer vocalizer, String text, Object context)
	{
		if (engine.vocalizeCallback != null)
		{
			engine.vocalizeCallback.onSpeechStarted();
		}
	}
	
	@Override
	public void onSpeakingDone(Vocalizer vocalizer, String text, SpeechError error, Object context)
	{
		if (context == engine.speakToken)
		{
			// only the last spoken audio is allowed to change status
			
			if (error == null)
			{
				if (engine.vocalizeCallback != null)
				{
					// Passes back the language and autoListen flag stored by the most recent speak
					// call.
					engine.vocalizeCallback.onSpeechFinished(engine.language, engine.autoListen);
				}
			}
			else
			{
				
				// Uses the same mapping as NuanceSpeechEngine.getErrorMessage: code 1 gives
				// network, any other code gives general, and the exact unauthorized detail
				// overrides both with the limit message.
				int error_code = R.string.service_error_general;
				if (error.getErrorCode() == 1)
				{
					error_code = R.string.service_error_network;
				}
				if (error.getErrorDetail().equals("You are not authorized to use this service. Please contact your service provider."))
				{
					error_code = R.string.service_error_limit;
				}

				if (engine.vocalizeCallback != null)
				{
					engine.vocalizeCallback.onSpeechError(error_code);
				}
			}
		}
	}

}
