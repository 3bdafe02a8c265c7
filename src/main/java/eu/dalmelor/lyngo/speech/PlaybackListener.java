package eu.dalmelor.lyngo.speech;

import eu.dalmelor.lyngo.model.Language;

/**
 * Speech engine status and result callback interface.
 */
public interface PlaybackListener {

    /**
     * Called when speech output fails.
     *
     * @param text the message
     */
    public void onSpeechError(String text);

    /**
     * Called when speech output fails.
     *
     * @param what the string resource of the message
     */
    public void onSpeechError(int what);

    /**
     * Called when playback is completed.
     *
     * @param language the language
     * @param autoplay the autoplay
     */
    public void onSpeechFinished(Language language, boolean autoplay);

    /**
     * Called when playback is about to start.
     */
    public void onSpeechStarted();

}
