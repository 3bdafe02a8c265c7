package eu.dalmelor.lyngo.speech.google;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import eu.dalmelor.lyngo.common.HtmlEscaper;
import eu.dalmelor.lyngo.data.Settings;
import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.net.Request;
import eu.dalmelor.lyngo.speech.HttpTranslator;

/**
 * Translates through the Google Translate API (v2); the key comes from the config's "google_key".
 */
public final class GoogleTranslator extends HttpTranslator {

    /** The service endpoint. */
    private static final String URL = "https://www.googleapis.com/language/translate/v2";

    /**
     * Instantiates a new Google translator.
     *
     * @param context the context
     */
    public GoogleTranslator(Context context) {
        super(context);
    }

    @Override
    public final void translate(Language from, Language to, String text) {
        // Only the base codes are sent; the key is read from the cached settings on every call.
        send(System.getProperty("lyngo.google.url", URL), "key", Settings.load(context).getString("google_key"),
                "q", text, "source", from.getBaseCode(), "target", to.getBaseCode());
    }

    @Override
    public final void onSuccess(String ret, Request request) {
        String text;
        // A reply without data, an empty translations array or a missing field throws
        // JSONException and goes to the general error.
        try {
            // {"data":{"translations":[{"translatedText":"..."}]}}, with HTML entities in the text
            text = HtmlEscaper.unescape(new JSONObject(ret).getJSONObject("data").getJSONArray("translations")
                    .getJSONObject(0).getString("translatedText"));
        } catch (JSONException e) {
            onError();
            return;
        }
        if (resultListener != null) {
            resultListener.onResult(text);
        }
    }

}
