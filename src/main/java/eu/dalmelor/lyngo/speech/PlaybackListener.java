package eu.dalmelor.lyngo.speech;

import eu.dalmelor.lyngo.model.Language;

/**
 * Speech engine status and result callback interface.
 */
public interface PlaybackListener {

    /**
     * Called with a message text.
     *
     * @param text the text
     */
    public void onRecognized(String text);

    /**
     * Called when an error occurs.
     *
     * @param what the what
     */
    public void onSpeechError(int what);

    /**
     * Called when playback is completed.
     *
     * @param code the code
     * @param autoplay the autoplay
     */
    public void onPlaybackChanged(Language code, boolean autoplay);

    /**
     * Called when playback is about to start.
     */
    public void onSpeechStarted();

}
