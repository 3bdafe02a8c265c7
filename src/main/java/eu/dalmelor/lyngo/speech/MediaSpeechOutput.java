package eu.dalmelor.lyngo.speech;

import android.media.MediaPlayer;

import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngofree.R;

/**
 * Generic implementation for server-side text-to-speech. Requires implementing
 * buildUrl method for specific services.
 */
public abstract class MediaSpeechOutput implements SpeechOutput {

    /** The listener. */
    PlaybackListener listener;

    /** The player. */
    MediaPlayer player;

    /** The repeat. */
    boolean repeat;

    /** The language. */
    Language language;

    /**
     * Instantiates a new media speech output.
     */
    public MediaSpeechOutput() {
        // One player is reused for every request; the handlers read language and repeat from this
        // object when they fire.
        player = new MediaPlayer();
        player.setOnCompletionListener(new CompletionHandler(this));
        player.setOnPreparedListener(new PreparedHandler(this));
        player.setOnErrorListener(new ErrorHandler(this));
    }

    /**
     * Builds the request url.
     * 
     * @param language
     *            the language code
     * @param text
     *            the utterance text
     * @return the string
     */
    protected abstract String buildUrl(Language language, String text);

    @Override
    public final void stop(Language lang) {
        if (player != null) {
            player.stop();
        }

    }

    @Override
    public final void speak(Language language, String text, boolean autoplay) {

        // Language and repeat are stored before preparing so the completion callback reports the
        // latest request.
        this.language = language;
        this.repeat = autoplay;
        String urlString = this.buildUrl(language, text);
        // Reset returns the player to idle, which is required before setDataSource can be called
        // again.
        player.reset();

        try {
            player.setDataSource(urlString);
            // Preparation is asynchronous; playback starts in PreparedHandler and failures arrive
            // through ErrorHandler.
            player.prepareAsync();
        } catch (Exception e) {
            if (listener != null) {
                listener.onSpeechError(R.string.service_error_general);
            }
        }
    }

    /**
     * Sets the playback listener.
     * 
     * @param listener
     *            the new listener
     */
    public final void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

}
