package eu.dalmelor.lyngo.speech;

import android.media.MediaPlayer;

import eu.dalmelor.lyngofree.R;

/**
 * Reports player errors to the playback listener.
 */
final class ErrorHandler implements MediaPlayer.OnErrorListener {

    /** The speech output. */
    MediaSpeechOutput speechOutput;

    /**
     * Instantiates a new error handler.
     *
     * @param output the output
     */
    ErrorHandler(MediaSpeechOutput output) {
        speechOutput = output;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        if (speechOutput.listener != null) {
            // an unknown error with extra -1 is reported as a network error
            speechOutput.listener.onSpeechError(what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == -1 ? R.string.service_error_network
                    : R.string.service_error_general);
        }

        // Returning true marks the error handled, so the player does not also invoke the
        // completion listener.
        return true;
    }

}
