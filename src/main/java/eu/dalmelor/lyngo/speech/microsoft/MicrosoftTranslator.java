package eu.dalmelor.lyngo.speech.microsoft;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
 * Translates through the Microsoft Translator HTTP API (V2); the app id comes from the config's
 * "microsoft_key".
 */
public final class MicrosoftTranslator implements TranslatorEngine, BillingCallback {

    /** The service endpoint. */
    private static final String URL = "http://api.microsofttranslator.com/V2/Http.svc/Translate";

    /** The context. */
    private Context context;

    /** The answers are handled on the main thread. */
    private Handler handler = new Handler(Looper.getMainLooper());

    /** The result listener. */
    private TranslationResultListener resultListener;

    /**
     * Instantiates a new Microsoft translator.
     *
     * @param context the context
     */
    public MicrosoftTranslator(Context context) {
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
                System.getProperty("lyngo.microsoft.url", URL));
        request.addParam("appId", Settings2.load(context).getString("microsoft_key"));
        request.addParam("text", text);
        request.addParam("from", from.getBaseCode());
        request.addParam("to", to.getBaseCode());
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
        // <string xmlns="http://schemas.microsoft.com/2003/10/Serialization/">text</string>
        int start = ret.indexOf('>');
        int end = ret.lastIndexOf("</string>");
        if (!ret.startsWith("<string") || start < 0 || end < start) {
            onError();
        } else if (resultListener != null) {
            resultListener.onResult(HtmlEscaper.escape(ret.substring(start + 1, end)));
        }
    }

    @Override
    public final Handler getHandler() {
        return handler;
    }

}
