/*
 * Routes speech recognition, translation and speech playback to engine objects that are created on
 * first use and then kept in fields. Which engine is used comes from the TranslationRegistry for
 * the language involved. The controller also registers itself as each engine's callback and
 * forwards every callback to one of three listeners, dropping it if that listener is null.
 * setLanguages must run before listen, the no-argument stop and translate, because recognizer and
 * pair-engine selection read the stored source and target rather than the call arguments. One
 * NuanceSpeechEngine instance can serve as both recognizer and speech output.
 */
package eu.dalmelor.lyngo.speech;

import android.content.Context;

import eu.dalmelor.lyngo.controls.LevelSource;
import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.model.TranslationRegistry;
import eu.dalmelor.lyngo.speech.babylon.BabylonTranslator;
import eu.dalmelor.lyngo.speech.google.GoogleTranslator;
import eu.dalmelor.lyngo.speech.google.GoogleWwwSpeech;
import eu.dalmelor.lyngo.speech.google.GoogleWwwTranslator;
import eu.dalmelor.lyngo.speech.microsoft.MicrosoftTranslator;
import eu.dalmelor.lyngo.f.speech.NuanceSpeechEngine;

/**
 * Translation controller aggregates and delegates calls to all translation engines.
 */
public final class TranslationController implements LevelSource,
        TranslationListener,
        SpeechInput,
        PlaybackListener,
        SpeechOutput,
        eu.dalmelor.lyngo.speech.TranslationResultListener,
        TranslatorEngine {

    /** The nuance recognizer. */
    private NuanceSpeechEngine nuanceRecognizer = null;
    
    /** The nuance gold recognizer. */
    private NuanceSpeechEngine nuanceGoldRecognizer = null;



    /** The microsoft translator. */
    private MicrosoftTranslator microsoftTranslator = null;
    
    /** The google www translator. */
    private GoogleWwwTranslator googleWwwTranslator = null;
    
    /** The google translator. */
    private GoogleTranslator googleTranslator = null;
    
    /** The babylon translator. */
    private BabylonTranslator babylonTranslator = null;



    /** The google www speech. */
    private GoogleWwwSpeech googleWwwSpeech = null;



    /** The context. */
    private Context context;

    /** The listener. */
    private TranslationListener translationListener;
    
    /** The playback listener. */
    private PlaybackListener playbackListener;
    
    /** The result listener. */
    private TranslationResultListener resultListener;

    /** The source. */
    private Language sourceLanguage;
    
    /** The destination. */
    private Language targetLanguage;

    /** The settings. */
    private TranslationRegistry settings;

    /**
     * Instantiates a new translation controller.
     *
     * @param context the context
     * @param settings the settings
     */
    public TranslationController(Context context, TranslationRegistry settings) {
        super();
        this.context = context;
        this.settings = settings;

    }

    /**
     * Gets the speech output instance.
     *
     * @param language the language
     * @return the speech output
     */
    private SpeechOutput getSpeechOutput(Language language) {
        // The output engine comes from the language's secondary engine, not its primary one.
        // NUANCE_GOLD and every unlisted value give null, which speak and stop treat as "cannot be
        // spoken".
        SpeechOutput selected = null;
        switch (settings.getSecondaryEngine(language)) {
        case NUANCE:
            // This shares the nuanceRecognizer field with getRecognizer, so both callbacks are set
            // however the instance is first created. After a switch to gold has cleared the field,
            // this builds a fresh non-gold engine.
            if (nuanceRecognizer == null) {
                nuanceRecognizer = new NuanceSpeechEngine(context, false);
                nuanceRecognizer.setRecognitionCallback(this);
                nuanceRecognizer.setVocalizeCallback(this);
            }
            selected = nuanceRecognizer;

            break;
        case GOOGLE_WWW:
            if (googleWwwSpeech == null) {
                googleWwwSpeech = new GoogleWwwSpeech();
                googleWwwSpeech.setListener(this);

            }
            selected = googleWwwSpeech;

            break;
        case NUANCE_GOLD:
        default:
            selected = null;
            break;
        }

        return selected;
    }

    /**
     * Gets the recognizer instance.
     *
     * @return the speech recognizer
     */
    private SpeechInput getRecognizer() {
        SpeechInput selected = null;

        // Selection reads the stored sourceLanguage's primary engine. With no default case,
        // NATIVE, NONE and the others leave selected null.
        switch (settings.getEngine(sourceLanguage)) {
        case NUANCE:
            if (nuanceRecognizer == null) {
                nuanceRecognizer = new NuanceSpeechEngine(context, false);
                nuanceRecognizer.setRecognitionCallback(this);
                nuanceRecognizer.setVocalizeCallback(this);
            }
            selected = nuanceRecognizer;
            break;
        case NUANCE_GOLD:

            // The first switch to gold releases the plain engine and clears its field, so getLevel
            // then reads the gold engine. A later NUANCE selection creates a new plain engine and
            // leaves the gold one alive.
            if (nuanceGoldRecognizer == null) {
                if (nuanceRecognizer != null) {
                    nuanceRecognizer.release();
                }
                nuanceRecognizer = null;

                nuanceGoldRecognizer = new NuanceSpeechEngine(context, true);
                nuanceGoldRecognizer.setRecognitionCallback(this);
                nuanceGoldRecognizer.setVocalizeCallback(this);
            }
            selected = nuanceGoldRecognizer;

            break;

        }

        return selected;

    }

    @Override
    public void onRecordingStarted() {

        if (translationListener != null) {
            translationListener.onRecordingStarted();
        }

    }

    @Override
    public void onRecognitionError(int messageId) {

        if (translationListener != null) {
            translationListener.onRecognitionError(messageId);
        }

    }

    @Override
    public void stop(Language lang) {
        // Looking up the output may construct that engine just so it can be stopped.
        SpeechOutput output = getSpeechOutput(lang);
        if (output != null) {
            output.stop(lang);
        }

    }

    /**
     * Controller is stateful and needs languages changed before playback.
     *
     * @param source the source
     * @param target the target
     */
    public void setLanguages(Language source, Language target) {

        // Only references are stored. The next listen, stop or translate picks its engine from
        // these values.
        this.sourceLanguage = source;
        this.targetLanguage = target;

    }

    @Override
    public void translate(Language from, Language to, String text) {

        // same base language: no translation needed
        if (from.getBaseCode().equals(to.getBaseCode())) {
            if (resultListener != null) {
                resultListener.onResult(text);
            }
        } else {

            TranslatorEngine engine = null;

            // the engine is chosen for the stored language pair
            switch (settings.getEngineForPair(sourceLanguage, targetLanguage)) {
            // getEngineForPair tries the pair rules first and otherwise uses the target's tertiary
            // engine. The from and to arguments are only passed on to the chosen engine.
            case MICROSOFT_TRANSLATOR:
                if (microsoftTranslator == null) {
                    microsoftTranslator = new MicrosoftTranslator(context);
                    microsoftTranslator.setResultListener(this);
                }

                engine = microsoftTranslator;
                break;
            case BABYLON:
                if (babylonTranslator == null) {
                    babylonTranslator = new BabylonTranslator();
                    babylonTranslator.setResultListener(this);
                }
                engine = babylonTranslator;
                break;
            case GOOGLE_WWW:
                if (googleWwwTranslator == null) {
                    googleWwwTranslator = new GoogleWwwTranslator();
                    googleWwwTranslator.setResultListener(this);
                }
                // falls through to the Google translator
            case GOOGLE_TRANSLATE:

                // Both GOOGLE_WWW and GOOGLE_TRANSLATE pairs reach this case, so the request goes
                // to googleTranslator either way.
                if (googleTranslator == null) {
                    googleTranslator = new GoogleTranslator(context);
                    googleTranslator.setResultListener(this);
                }
                engine = googleTranslator;
                break;
            default:
                break;

            }

            // Engines report back through this controller's onResult and onFailure, which relay to
            // resultListener. With no engine, fr_FR to ja_JP fails at once with "Language pair: fr
            // ja cannot be translated".
            if (engine != null) {
                engine.translate(from, to, text);
            } else {
                // fail
                if (resultListener != null) {
                    resultListener.onFailure("Language pair: " + from.getBaseCode() + " " + to.getBaseCode()
                            + " cannot be translated");
                }

            }

        }

    }

    @Override
    public void speak(Language language, String text, boolean autoplay) {
        // Engine callbacks such as onSpeechStarted, onSpeechFinished and onSpeechError reach
        // playbackListener through this controller.
        SpeechOutput output = getSpeechOutput(language);
        if (output != null) {
            output.speak(language, text, autoplay);
        } else {
            if (playbackListener != null) {
                // A failed speak is reported with a message text, not a string resource.
                playbackListener.onSpeechError("Text cannot be spoken in " + language.getBaseCode());
            }

        }

    }

    @Override
    public void onSpeechFinished(Language language, boolean autoplay) {
        if (playbackListener != null) {
            playbackListener.onSpeechFinished(language, autoplay);
        }

    }

    /**
     * Sets the translation listener.
     *
     * @param listener the new translation listener
     */
    public void setTranslationListener(TranslationListener listener) {
        this.translationListener = listener;

    }

    /**
     * Sets the playback listener.
     *
     * @param listener the new playback listener
     */
    public void setPlaybackListener(PlaybackListener listener) {
        this.playbackListener = listener;
    }

    /**
     * Sets the result listener.
     *
     * @param listener the new result listener
     */
    public void setResultListener(TranslationResultListener listener) {
        resultListener = listener;
    }

    /**
     * Recognition callbacks from the Nuance engines are relayed unchanged to translationListener,
     * or dropped if it is null.
     */
    @Override
    public void onRecognized(String text) {

        if (translationListener != null) {
            translationListener.onRecognized(text);
        }

    }

    @Override
    public void listen(Language lang) {

        // The recognizer depends on the stored sourceLanguage, while lang only goes to the engine
        // and into the error text. For de_DE that text reads "de cannot be recognized".
        SpeechInput recognizer = getRecognizer();
        if (recognizer != null) {
            recognizer.listen(lang);
        } else {
            if (translationListener != null) {
                translationListener.onRecognitionError(lang.getBaseCode() + " cannot be recognized");
            }
        }

    }

    @Override
    public void onRecordingFinished() {

        if (translationListener != null) {
            translationListener.onRecordingFinished();
        }

    }

    @Override
    public void onSpeechError(int what) {

        if (playbackListener != null) {
            playbackListener.onSpeechError(what);
        }

    }

    @Override
    public void onRecognitionError(String what) {

        if (translationListener != null) {
            translationListener.onRecognitionError(what);
        }

    }

    @Override
    public void onSpeechStarted() {

        if (playbackListener != null) {
            playbackListener.onSpeechStarted();
        }
    }

    @Override
    public void onFailure(int messageId) {

        if (resultListener != null) {
            resultListener.onFailure(messageId);
        }

    }

    @Override
    public void onSpeechError(String text) {
        if (playbackListener != null) {
            playbackListener.onSpeechError(text);
        }

    }

    @Override
    public void onRecordingCancelled() {

        if (translationListener != null) {
            translationListener.onRecordingCancelled();
        }

    }

    @Override
    public void onResult(String text) {

        if (resultListener != null) {
            resultListener.onResult(text);
        }

    }

    /**
     * Reports 0 when neither Nuance engine has been created. Otherwise the plain engine wins
     * whenever its field is non-null.
     */
    @Override
    public float getLevel() {

        // The level comes from the plain recognizer, or from the gold one while it is in use.
        return nuanceRecognizer != null ? nuanceRecognizer.getLevel()
                : nuanceGoldRecognizer != null ? nuanceGoldRecognizer.getLevel() : 0F;
    }

    @Override
    public void onFailure(String what) {

        if (resultListener != null) {
            resultListener.onFailure(what);
        }

    }

    @Override
    public void stop() {
    	// Re-selecting through getRecognizer can create a recognizer only to stop it, and the
    	// stored sourceLanguage decides which one is stopped.
    	SpeechInput recognizer = this.getRecognizer();
    	if(recognizer != null) {
    		recognizer.stop();
    	}		
	}



}
