/*
 * Stand-in for the Nuance SpeechKit client (com.nuance.nmdp.speechkit), which is a cloud speech
 * service reached with the device's microphone and speaker. This is a plain stand-in written from
 * the app's calls, not the vendor's code: nothing is sent anywhere. The recognizer "hears" the text
 * that a run or test hands it with SpeechKit.hear(text, score) (or fails with SpeechKit.fail(code,
 * detail)) and, with end-of-speech detection, ends the recording once the text is said and a short
 * silence follows; the vocalizer keeps what it was asked to say where a run can read it (spoken()).
 */
package com.nuance.nmdp.speechkit;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Session with the speech service: makes recognizers and vocalizers.
 */
public final class SpeechKit {

    private static String heardText;
    private static int heardScore;
    private static SpeechError pendingError;
    private static final List<String> SPOKEN = new ArrayList<String>();

    private boolean released;

    private SpeechKit() {
    }

    /**
     * Opens a session for the app id on the given server.
     */
    public static SpeechKit initialize(Context context, String appId, String server, int port,
            boolean ssl, byte[] applicationKey) {
        return new SpeechKit();
    }

    /**
     * Hands the next recognizer the words the user says and the confidence it gives them; the
     * recognizer that stops recording next reports them. Empty text is heard as silence.
     *
     * @param text what the user says
     * @param score the confidence score (the app treats under 550 as doubtful)
     */
    public static synchronized void hear(String text, int score) {
        heardText = text;
        heardScore = score;
        pendingError = null;
    }

    /**
     * Makes the next recognition end with this service error instead of results.
     *
     * @param code the error code (1 is a network error)
     * @param detail the server's error text
     */
    public static synchronized void fail(int code, String detail) {
        pendingError = new SpeechError(code, detail);
        heardText = null;
    }

    /**
     * What the vocalizers were asked to say, one "language text" line per utterance.
     */
    public static synchronized List<String> spoken() {
        return new ArrayList<String>(SPOKEN);
    }

    /** Takes the words handed for the current recording; null when nothing was handed. */
    static synchronized String takeText() {
        String text = heardText;
        heardText = null;
        return text;
    }

    static synchronized String peekText() {
        return heardText;
    }

    static synchronized int takeScore() {
        return heardScore;
    }

    static synchronized SpeechError takeError() {
        SpeechError error = pendingError;
        pendingError = null;
        return error;
    }

    static synchronized void recordSpoken(String language, String text) {
        SPOKEN.add(language + " " + text);
    }

    /**
     * Connects to the service ahead of the first request.
     */
    public void connect() {
        // nothing to reach: the stand-in answers locally
    }

    /**
     * Sets the prompts played around recognition; null means none.
     */
    public void setDefaultRecognizerPrompts(Object recordingStart, Object recordingStop,
            Object result, Object error) {
        // the stand-in plays no prompts
    }

    /**
     * Creates a recognizer for one recording.
     *
     * @param type the recognition type, e.g. "dictation"
     * @param detection the end-of-speech detection mode: 0 none (the recording ends at stopRecording),
     *            any other ends it by itself after the heard text and a short silence
     * @param language the language code, e.g. "en_US"
     * @param listener gets the events
     * @param handler the events are posted to it
     */
    public Recognizer createRecognizer(String type, int detection, String language,
            Recognizer.Listener listener, Handler handler) {
        if (released) {
            throw new IllegalStateException("SpeechKit released");
        }
        return new Recognizer(language, detection, listener, handler);
    }

    /**
     * Creates a vocalizer speaking the given language.
     */
    public Vocalizer createVocalizerWithLanguage(String language, Vocalizer.Listener listener,
            Handler handler) {
        if (released) {
            throw new IllegalStateException("SpeechKit released");
        }
        return new Vocalizer(language, listener, handler);
    }

    /**
     * Ends the session.
     */
    public void release() {
        released = true;
    }
}
