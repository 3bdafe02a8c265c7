package eu.dalmelor.lyngo.speech.babylon;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import eu.dalmelor.lyngo.data.Settings2;
import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.net.BillingCallback;
import eu.dalmelor.lyngo.net.BillingResult;
import eu.dalmelor.lyngo.net.HttpMethod;
import eu.dalmelor.lyngo.net.HttpRequester;
import eu.dalmelor.lyngo.net.RequestType;
import eu.dalmelor.lyngo.speech.TranslationResultListener;
import eu.dalmelor.lyngo.speech.TranslatorEngine;

/**
 * Translates through the Babylon translation service, which names languages by number and answers
 * with the plain translated text; the key comes from the config's "babylon_key".
 */
public final class BabylonTranslator implements TranslatorEngine, BillingCallback {

    /** The service endpoint. */
    private static final String URL = "http://translation.babylon.com/translate/babylon.php";

    /** Base language codes in the order of Babylon's language numbers (-: not served). */
    private static final List<String> LANGUAGES = Arrays.asList("en", "fr", "it", "es", "-", "-", "de");

    /** The answers are handled on the main thread. */
    private Handler handler = new Handler(Looper.getMainLooper());

    /** The result listener. */
    private TranslationResultListener resultListener;

    /** The pair being translated, for the failure message. */
    private String pair;

    /**
     * Sets the result listener.
     *
     * @param listener the new result listener
     */
    public final void setResultListener(TranslationResultListener listener) {
        resultListener = listener;
    }

    @Override
    public final void translate(Language from, Language to, String text) {
        pair = from.getBaseCode() + " " + to.getBaseCode();
        int fromId = LANGUAGES.indexOf(from.getBaseCode());
        int toId = LANGUAGES.indexOf(to.getBaseCode());
        if (fromId < 0 || toId < 0) {
            onError();
            return;
        }
        BillingResult request = new BillingResult(RequestType.NONE, HttpMethod.GET,
                System.getProperty("lyngo.babylon.url", URL));
        // no context here: the settings are already cached by the activity that translates
        request.addParam("key", Settings2.load(null).getString("babylon_key"));
        request.addParam("text", text);
        request.addParam("from", Integer.toString(fromId));
        request.addParam("to", Integer.toString(toId));
        new HttpRequester().send(request, this);
    }

    @Override
    public final void onError() {
        if (resultListener != null) {
            resultListener.onFailure("Language pair: " + pair + " could not be translated");
        }
    }

    @Override
    public final void onSuccess(String ret, BillingResult result) {
        if (resultListener != null) {
            resultListener.onResult(ret.trim());
        }
    }

    @Override
    public final Handler getHandler() {
        return handler;
    }

}
