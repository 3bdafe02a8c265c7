/*
 * Wraps one SpeechKit session for both text-to-speech and dictation, and reports the live
 * microphone level. The constructor reads connection settings and connects. speak creates a
 * vocalizer on each call and listen creates a recognizer, and both deliver their events on the
 * Handler made in the constructor. Those events go to VocalizerListener or RecognizerListener,
 * which read this engine's package-visible fields (speakToken, language, autoListen, recognizer
 * and the two callbacks) to decide what to report. After release, speechKit is null, so speak and
 * listen must not be called again.
 */
package eu.dalmelor.lyngo.f.speech;

import android.content.Context;
import android.os.Handler;

import com.nuance.nmdp.speechkit.Recognizer;
import com.nuance.nmdp.speechkit.SpeechError;
import com.nuance.nmdp.speechkit.SpeechKit;
import com.nuance.nmdp.speechkit.Vocalizer;

import eu.dalmelor.lyngo.controls.LevelSource;
import eu.dalmelor.lyngo.data.Settings;
import net.iharder.Base64;
import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.speech.PlaybackListener;
import eu.dalmelor.lyngo.speech.SpeechInput;
import eu.dalmelor.lyngo.speech.SpeechOutput;
import eu.dalmelor.lyngo.speech.TranslationListener;
import eu.dalmelor.lyngofree.R;

import java.io.IOException;

public final class NuanceSpeechEngine
		implements
		LevelSource
		, SpeechInput
		, SpeechOutput
{
	private Context context;
	private Handler handler;

	private SpeechKit speechKit;

	public NuanceSpeechEngine(Context context, boolean isGold)
	{

		this.context = context;

		// A Handler binds to the calling thread's Looper, so the engine must be built on a thread
		// that has one, and all listener events run on that thread.
		handler = new Handler();

		if (speechKit == null)
		{
			// SpeechKit app id, server, port and key come from the settings
			String appId = Settings.load(context).getString(isGold ? "nuance_appid_gold" : "nuance_appid");
			// Missing settings become empty strings rather than null, so initialize gets non-null
			// values for id and server.
			if (appId == null)
			{
				appId = "";
			}
			String server = Settings.load(context).getString("nuance_server");
			if (server == null)
			{
				server = "";
			}
			String port = Settings.load(context).getString("nuance_port");
			if (port == null)
			{
				// A missing port falls back to 443; a stored value that is not numeric makes
				// parseInt throw NumberFormatException out of the constructor.
				port = "443";
			}
			byte[] key64 = new byte[0];

			try
			{
				String key64_ = Settings.load(context).getString(
						isGold ? "nuance_key_base64_gold" : "nuance_key_base64"
				);

				key64 = Base64.decode(
						key64_ != null ? key64_ : ""
				);
			} catch (IOException e)
			{
				// an undecodable key falls back to an empty one
			}

			speechKit = SpeechKit.initialize(
					context,
					appId,
					server,
					Integer.parseInt(port),
					false,
					key64
			);
			// The vocalizers and recognizers made later by speak and listen all come from this one
			// connected session.
			speechKit.connect();

			// no audio prompts around recognition
			speechKit.setDefaultRecognizerPrompts(null, null, null, null);

		}
	}

	// maps a SpeechKit error to the resource id of its message
	static int getErrorMessage(SpeechError error)
	{
		// Error code 1 maps to the network message and any other code to the general one; an exact
		// match on the unauthorized detail text overrides both with the limit message.
		int message = error.getErrorCode() == 1 ? R.string.service_error_network : R.string.service_error_general;
		return error.getErrorDetail().equals("You are not authorized to use this service. Please contact your service provider.")
				? R.string.service_error_limit : message;
	}

	/**
	 * Clearing the field makes a second call, and finalize, skip the release.
	 */
	public final void release()
	{
		if (speechKit != null)
		{
			speechKit.release();
			speechKit = null;
		}
	}

	@Override
	protected final void finalize() throws Throwable
	{
		if (speechKit != null)
		{
			speechKit.release();
		}
		super.finalize();
	}

	@Override
	public final void stop(Language language)
	{
		// Only the most recent vocalizer is cancelled; the language argument plays no part.
		if (vocalizer != null)
		{
			vocalizer.cancel();
		}
	}

	private Vocalizer vocalizer;
	/**
	 * A new identity token for each speak call; VocalizerListener compares event contexts against
	 * it by reference.
	 */
	Object speakToken;
	Language language;
	boolean autoListen;

	/**
	 * The vocalizer listener and recognizer listener are each made once per engine and shared by
	 * every vocalizer or recognizer it creates.
	 */
	Vocalizer.Listener vocalizerListener = new VocalizerListener(this);

	@Override
	public final void speak(Language language, String what, boolean autoListen)
	{
		this.language = language;
		this.autoListen = autoListen;

		// Exact codes are checked before the base code, e.g. en_GB is passed as en_UK and any code
		// whose base is ar becomes ar_WW; codes that match no case pass through unchanged.
		String fixedLang = language.getCode();
		if (language.getCode().equals("en_GB"))
		{
			fixedLang = "en_UK";
		} else if (language.getCode().equals("ja_JP"))
		{
			fixedLang = "jp_JP";
		} else if (language.getCode().equals("es_US"))
		{
			fixedLang = "es_ES";
		} else if (language.getCode().equals("cn_MA"))
		{
			fixedLang = "zh_CN";
		} else if (language.getCode().equals("pt_BR"))
		{
			fixedLang = "pt_PT";
		} else if (language.getBaseCode().equals("ar"))
		{
			fixedLang = "ar_WW";
		}

		// A new vocalizer is made for each call; the one still speaking is cancelled, and only the
		// latest one is kept for stop.
		if (vocalizer != null)
		{
			vocalizer.cancel();
		}
		vocalizer = speechKit.createVocalizerWithLanguage(
				fixedLang,
				vocalizerListener,
				handler
		);

		speakToken = new Object();

		vocalizer.speakString(
				what,
				speakToken
		);
	}

	TranslationListener recognitionCallback = null;
	PlaybackListener vocalizeCallback = null;

	public final void setRecognitionCallback(TranslationListener callback)
	{
		this.recognitionCallback = callback;
	}

	public final void setVocalizeCallback(PlaybackListener vocalizeCallback)
	{
		this.vocalizeCallback = vocalizeCallback;
	}

	@Override
	public final void listen(Language language)
	{
		recognizer = speechKit.createRecognizer(
				"dictation",
				2,
				language.getCode(),
				recognizerListener,
				handler
		);

		recognizer.start();
	}

	@Override
	public final float getLevel()
	{
		// Caps the raw level at 100 and returns 0 for negatives, then maps it linearly so that 40
		// gives 0 and 100 gives 100; e.g. 70 gives (70 - 40) / 0.6 = 50, while a raw 0 gives about
		// -66.7.
		float gain = 0;
		if (recognizer != null)
		{
			gain = recognizer.getAudioLevel();

			if (gain > 100)
			{
				gain = 100;
			} else if (gain < 0)
			{
				return 0;
			}

			gain = ((gain - 40) / 0.6f);

		}

		return gain;
	}

	@Override
	public final void stop()
	{
		// Recording stops, but the recognizer stays set, so results still arrive and getLevel
		// keeps reading it.
		if (recognizer != null)
		{
			recognizer.stopRecording();
		}
	}

	// dictation
	Recognizer recognizer;

	private Recognizer.Listener recognizerListener = new RecognizerListener(
			this
	);

}
