package eu.dalmelor.lyngo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import eu.dalmelor.lyngo.data.ServiceClient;
import eu.dalmelor.lyngo.data.Settings;
import eu.dalmelor.lyngo.net.Request;
import eu.dalmelor.lyngo.net.RequestCallback;
import eu.dalmelor.lyngofree.R;

import java.util.ArrayList;

/**
 * Launcher: loads the config from the service, applies the platform recognizer's languages and opens
 * MainActivity.
 */
public class LoadingActivity extends Activity implements RequestCallback {

    private final Handler handler = new Handler();

    private SharedPreferences appPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored config and the trial are kept in this file.
        appPrefs = getSharedPreferences("LyngoPrefFile", MODE_PRIVATE);
        // The trial stored after a promo share travels with the config request.
        ServiceClient.fetchConfig(this, this, appPrefs.getString("trial", ""));
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onSuccess(String ret, Request request) {
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putString("settings", ret);
        // The config is stored before Settings is reset and loaded again.
        editor.commit();
        Settings.reset();
        queryRecognizerLanguages();
    }

    @Override
    public void onError() {
        // Without a fresh config the stored one is used; with none at all nothing can be translated.
        if(appPrefs.getString("settings", null) != null) {
            queryRecognizerLanguages();
        } else {
            Toast.makeText(this, R.string.internet_connection_problem, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Asks the platform recognizer which languages it supports; the answer arrives in the result extras.
     */
    private void queryRecognizerLanguages() {
        // Ordered so that the recognizer can fill the result extras. The receiver runs through
        // handler, on the thread that created this activity.
        sendOrderedBroadcast(new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS), null, new LanguageDetailsReceiver(this), handler, RESULT_OK, null, null);
    }

    /**
     * Applies the recognizer's region tags (e.g. "en-US") and opens the main screen.
     */
    final void onLanguagesReported(ArrayList<String> regions) {
        // A recognizer that reports nothing counts as supporting no language.
        Settings.load(this).refreshAvailability(regions != null ? regions : new ArrayList<String>(), false);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps Back from MainActivity from returning to this screen.
        finish();
    }
}
