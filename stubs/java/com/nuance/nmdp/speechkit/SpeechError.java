/*
 * Stand-in for the Nuance SpeechKit error object (com.nuance.nmdp.speechkit.SpeechError): a plain
 * stand-in written from the app's calls; see SpeechKit for how a run makes one happen.
 */
package com.nuance.nmdp.speechkit;

/**
 * An error reported by the speech service.
 */
public final class SpeechError {

    /** The code of a request that the app cancelled. */
    static final int CANCELLED = 5;

    private final int code;
    private final String detail;

    SpeechError(int code, String detail) {
        this.code = code;
        this.detail = detail;
    }

    /** The error code; 1 is a network error. */
    public int getErrorCode() {
        return code;
    }

    /** The server's text for the error, never null. */
    public String getErrorDetail() {
        return detail != null ? detail : "";
    }
}
