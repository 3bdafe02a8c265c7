package eu.dalmelor.lyngo.speech.google;

import eu.dalmelor.lyngo.speech.TranslationResultListener;

/**
 * Google web translator; the controller creates it for GOOGLE_WWW pairs but translates those with
 * GoogleTranslator.
 */
public final class GoogleWwwTranslator {

    /** The result listener. */
    private TranslationResultListener resultListener;

    /**
     * Sets the result listener.
     *
     * @param listener the new result listener
     */
    public final void setResultListener(TranslationResultListener listener) {
        // Replaces any earlier listener; null is stored as given, since nothing here checks it.
        resultListener = listener;
    }

}
