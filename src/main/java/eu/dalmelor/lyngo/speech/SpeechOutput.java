package eu.dalmelor.lyngo.speech;

import eu.dalmelor.lyngo.model.Language;

/**
 * Text to speech engine interface.
 */
public interface SpeechOutput {

    /**
     * Synthesize.
     *
     * @param language the language
     * @param text the text
     * @param autoPlay the auto play
     */
    public abstract void speak(Language language, String text, boolean autoPlay);

    /**
     * Stop.
     *
     * @param language the language
     */
    public abstract void stop(Language language);

}
