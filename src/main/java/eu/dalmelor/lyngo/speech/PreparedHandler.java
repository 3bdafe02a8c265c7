package eu.dalmelor.lyngo.speech;

import android.media.MediaPlayer;

/**
 * Notifies the playback listener and starts playback once the player is prepared.
 */
final class PreparedHandler implements MediaPlayer.OnPreparedListener {

    /** The speech output. */
    MediaSpeechOutput speechOutput;

    /**
     * Instantiates a new prepared handler.
     *
     * @param output the output
     */
    PreparedHandler(MediaSpeechOutput output) {
        speechOutput = output;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (speechOutput.listener != null) {
            // The listener is told before start is called, so it sees the start even if start
            // fails.
            speechOutput.listener.onSpeechStarted();
        }

        speechOutput.player.start();

    }

}
