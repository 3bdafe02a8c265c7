/*
 * Stand-in for the Nuance SpeechKit recognizer (com.nuance.nmdp.speechkit.Recognizer), the cloud
 * recognizer fed by the device's microphone: a plain stand-in written from the app's calls. It
 * records from start(), "hearing" the text handed to SpeechKit.hear (its audio level follows that
 * text while recording), until stopRecording() or, with end-of-speech detection, until the text has
 * been said and a short silence follows; then it reports the text as its result, no result when
 * nothing or silence was handed, or the error handed to SpeechKit.fail. Every event is posted to
 * the handler it was given.
 */
package com.nuance.nmdp.speechkit;

import android.os.Handler;
import android.os.SystemClock;

/**
 * One recording and its recognition.
 */
public final class Recognizer {

    /**
     * Receives the recognizer's events on its handler.
     */
    public interface Listener {

        void onRecordingBegin(Recognizer recognizer);

        void onRecordingDone(Recognizer recognizer);

        void onResults(Recognizer recognizer, Recognition results);

        void onError(Recognizer recognizer, SpeechError error);
    }

    /** Milliseconds the speaker takes per character of the heard text. */
    private static final long CHAR_MILLIS = 80;

    /** Milliseconds of silence after the heard text that end a recording with end-of-speech detection. */
    private static final long SILENCE_MILLIS = 1000;

    /** The detection mode that leaves the end of the recording to stopRecording(). */
    private static final int DETECTION_NONE = 0;

    private final int detection;

    private final Listener listener;
    private final Handler handler;
    private boolean recording;
    private long startTime;

    Recognizer(String language, int detection, Listener listener, Handler handler) {
        this.detection = detection;
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * Starts recording.
     */
    public void start() {
        recording = true;
        startTime = SystemClock.uptimeMillis();
        final Recognizer self = this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRecordingBegin(self);
            }
        });
        if (detection != DETECTION_NONE) {
            handler.postDelayed(endOfSpeech, SILENCE_MILLIS);
        }
    }

    /** Ends the recording once the heard text (handed before or while recording) and the silence after it have passed. */
    private final Runnable endOfSpeech = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            String text = SpeechKit.peekText();
            long end = startTime + (text == null ? 0 : text.length() * CHAR_MILLIS) + SILENCE_MILLIS;
            long now = SystemClock.uptimeMillis();
            if (now >= end) {
                stopRecording();
            } else {
                handler.postDelayed(this, end - now);
            }
        }
    };

    /**
     * Stops recording and reports what was heard.
     */
    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(endOfSpeech);
        final Recognizer self = this;
        final SpeechError error = SpeechKit.takeError();
        final int score = SpeechKit.takeScore();
        final String text = SpeechKit.takeText();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRecordingDone(self);
                if (error != null) {
                    listener.onError(self, error);
                } else {
                    listener.onResults(self, new Recognition(text, score));
                }
            }
        });
    }

    /**
     * The microphone level, 0..100: about 40 for silence, higher for the sounds of the heard text
     * as it is spoken (vowels loudest), 0 when not recording.
     */
    public float getAudioLevel() {
        if (!recording) {
            return 0;
        }
        String text = SpeechKit.peekText();
        if (text == null || text.length() == 0) {
            return 40;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // the sentence is said once, then silence
        int index = (int) (elapsed / CHAR_MILLIS);
        if (index >= text.length()) {
            return 40;
        }
        char c = Character.toLowerCase(text.charAt(index));
        if ("aeiouáéíóúü".indexOf(c) >= 0) {
            return 95;
        }
        return Character.isLetterOrDigit(c) ? 75 : 45;
    }
}
