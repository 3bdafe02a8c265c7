package eu.dalmelor.lyngo.speech;

import android.media.MediaPlayer;

/**
 * Notifies the playback listener when playback completes.
 */
final class CompletionHandler implements MediaPlayer.OnCompletionListener {

    /** The speech output. */
    MediaSpeechOutput speechOutput;

    /**
     * Instantiates a new completion handler.
     *
     * @param output the output
     */
    CompletionHandler(MediaSpeechOutput output) {
        speechOutput = output;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (speechOutput.listener != null) {
            // The stored values belong to the most recent speak call, not necessarily the clip
            // that just finished.
            speechOutput.listener.onSpeechFinished(speechOutput.language, speechOutput.repeat);
        }
    }

}
