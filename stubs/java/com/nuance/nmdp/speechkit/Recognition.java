/*
 * Stand-in for the Nuance SpeechKit recognition results (com.nuance.nmdp.speechkit.Recognition): a
 * plain stand-in written from the app's calls, holding what the stand-in recognizer heard.
 */
package com.nuance.nmdp.speechkit;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of one recognition, best first.
 */
public final class Recognition {

    /**
     * One recognized phrase and its confidence.
     */
    public static final class Result {

        private final String text;
        private final int score;

        Result(String text, int score) {
            this.text = text;
            this.score = score;
        }

        /** The recognized text. */
        public String getText() {
            return text;
        }

        /** The confidence score. */
        public int getScore() {
            return score;
        }
    }

    private final List<Result> results = new ArrayList<Result>();

    Recognition(String text, int score) {
        if (text != null && text.trim().length() > 0) {
            results.add(new Result(text.trim(), score));
        }
    }

    /** Number of results; 0 when nothing was recognized. */
    public int getResultCount() {
        return results.size();
    }

    /** The result at the index, best first. */
    public Result getResult(int index) {
        return results.get(index);
    }
}
