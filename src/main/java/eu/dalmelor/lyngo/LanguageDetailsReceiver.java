/*
 * Result receiver of LoadingActivity's ordered broadcast, passing the recognizer's supported
 * languages to onLanguagesReported.
 */
package eu.dalmelor.lyngo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

final class LanguageDetailsReceiver extends BroadcastReceiver {
    final LoadingActivity activity;

    LanguageDetailsReceiver(LoadingActivity activity) {
        this.activity = activity;
    }

    /**
     * getResultExtras(true) yields an empty Bundle when none was set, so a missing list arrives as
     * null, which onLanguagesReported replaces with an empty list.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The platform recognizer answers the ordered broadcast in the result extras.
        activity.onLanguagesReported(getResultExtras(true).getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES));
    }
}
