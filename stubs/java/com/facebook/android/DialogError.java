/*
 * Stand-in for the old Facebook Android SDK's DialogError (com.facebook.android): a failed sign-in dialog.
 */
package com.facebook.android;

public class DialogError extends Throwable {

    public DialogError(String message) {
        super(message);
    }
}
