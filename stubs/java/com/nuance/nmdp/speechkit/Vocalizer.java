/*
 * Stand-in for the Nuance SpeechKit vocalizer (com.nuance.nmdp.speechkit.Vocalizer), the cloud
 * text-to-speech played on the device's speaker: a plain stand-in written from the app's calls. It
 * plays no sound; it keeps what it was asked to say (SpeechKit.spoken()) and reports speaking begin
 * at once and speaking done after the time the text takes to say, both posted to its handler; a
 * cancelled utterance ends with speaking done carrying a cancelled error.
 */
package com.nuance.nmdp.speechkit;

import android.os.Handler;

/**
 * Speaks text in one language.
 */
public final class Vocalizer {

    /**
     * Receives the vocalizer's events on its handler.
     */
    public interface Listener {

        void onSpeakingBegin(Vocalizer vocalizer, String text, Object context);

        void onSpeakingDone(Vocalizer vocalizer, String text, SpeechError error, Object context);
    }

    /** Milliseconds taken to say one character. */
    private static final long CHAR_MILLIS = 60;

    private final String language;
    private final Listener listener;
    private final Handler handler;
    private Done pendingDone;

    Vocalizer(String language, Listener listener, Handler handler) {
        this.language = language;
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * The done event of one utterance, with the error it ends with (null when it was said whole).
     */
    private final class Done implements Runnable {

        final String text;
        final SpeechError error;
        final Object context;

        Done(String text, SpeechError error, Object context) {
            this.text = text;
            this.error = error;
            this.context = context;
        }

        @Override
        public void run() {
            if (pendingDone == this) {
                pendingDone = null;
            }
            listener.onSpeakingDone(Vocalizer.this, text, error, context);
        }
    }

    /**
     * Speaks the text; the context comes back with the events.
     */
    public void speakString(final String text, final Object context) {
        SpeechKit.recordSpoken(language, text);
        final Vocalizer self = this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakingBegin(self, text, context);
            }
        });
        pendingDone = new Done(text, null, context);
        handler.postDelayed(pendingDone, 300 + CHAR_MILLIS * text.length());
    }

    /**
     * Stops speaking; a pending utterance reports done with a cancelled error.
     */
    public void cancel() {
        if (pendingDone != null) {
            handler.removeCallbacks(pendingDone);
            handler.post(new Done(pendingDone.text, new SpeechError(SpeechError.CANCELLED, "Cancelled"),
                    pendingDone.context));
            pendingDone = null;
        }
    }
}
