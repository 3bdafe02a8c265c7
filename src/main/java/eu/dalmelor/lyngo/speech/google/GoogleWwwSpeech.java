package eu.dalmelor.lyngo.speech.google;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.speech.MediaSpeechOutput;

/**
 * Speech output through Google Translate's text-to-speech page, played by the media player.
 */
public final class GoogleWwwSpeech extends MediaSpeechOutput {

    /** The speech service endpoint. */
    private static final String URL = "https://translate.google.com/translate_tts";

    /**
     * The endpoint can be replaced through the "lyngo.tts.url" system property. Tests that must
     * match a request rebuild this exact URL shape, in this parameter order.
     */
    @Override
    protected final String buildUrl(Language language, String text) {
        String query;
        try {
            // Encoded as UTF-8 so the query matches the ie=UTF-8 parameter sent with it.
            query = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            query = text;
        }
        return System.getProperty("lyngo.tts.url", URL) + "?ie=UTF-8&tl=" + language.getBaseCode() + "&q=" + query;
    }

}
