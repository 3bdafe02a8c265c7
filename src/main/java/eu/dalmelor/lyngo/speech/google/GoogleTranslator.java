package eu.dalmelor.lyngo.speech.google;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import eu.dalmelor.lyngo.common.HtmlEscaper;
import eu.dalmelor.lyngo.data.Settings2;
import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.net.BillingCallback;
import eu.dalmelor.lyngo.net.BillingResult;
import eu.dalmelor.lyngo.net.HttpMethod;
import eu.dalmelor.lyngo.net.HttpRequester;
import eu.dalmelor.lyngo.net.RequestType;
import eu.dalmelor.lyngo.speech.TranslationResultListener;
import eu.dalmelor.lyngo.speech.TranslatorEngine;
import eu.dalmelor.lyngofree.R;

/**
 * Translates through the Google Translate API (v2); the key comes from the config's "google_key".
 */
public final class GoogleTranslator implements TranslatorEngine, BillingCallback {

    /** The service endpoint. */
    private static final String URL = "https://www.googleapis.com/language/translate/v2";

    /** The context. */
    private Context context;

    /** The answers are handled on the main thread. */
    private Handler handler = new Handler(Looper.getMainLooper());

    /** The result listener. */
    private TranslationResultListener resultListener;

    /**
     * Instantiates a new Google translator.
     *
     * @param context the context
     */
    public GoogleTranslator(Context context) {
        this.context = context;
    }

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
        BillingResult request = new BillingResult(RequestType.NONE, HttpMethod.GET,
                System.getProperty("lyngo.google.url", URL));
        request.addParam("key", Settings2.load(context).getString("google_key"));
        request.addParam("q", text);
        request.addParam("source", from.getBaseCode());
        request.addParam("target", to.getBaseCode());
        new HttpRequester().send(request, this);
    }

    @Override
    public final void onError() {
        if (resultListener != null) {
            resultListener.onFailure(context.getString(R.string.service_error_general));
        }
    }

    @Override
    public final void onSuccess(String ret, BillingResult result) {
        String text;
        try {
            // {"data":{"translations":[{"translatedText":"..."}]}}, with HTML entities in the text
            text = HtmlEscaper.escape(new JSONObject(ret).getJSONObject("data").getJSONArray("translations")
                    .getJSONObject(0).getString("translatedText"));
        } catch (JSONException e) {
            onError();
            return;
        }
        if (resultListener != null) {
            resultListener.onResult(text);
        }
    }

    @Override
    public final Handler getHandler() {
        return handler;
    }

}
