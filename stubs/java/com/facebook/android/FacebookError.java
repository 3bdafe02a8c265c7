/*
 * Stand-in for the old Facebook Android SDK's FacebookError (com.facebook.android): an error that the
 * service reports.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

    public FacebookError(String message) {
        super(message);
    }
}
