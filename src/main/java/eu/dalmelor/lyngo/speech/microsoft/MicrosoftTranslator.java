package eu.dalmelor.lyngo.speech.microsoft;

import android.content.Context;

import eu.dalmelor.lyngo.common.HtmlEscaper;
import eu.dalmelor.lyngo.data.Settings;
import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.net.Request;
import eu.dalmelor.lyngo.speech.HttpTranslator;

/**
 * Translates through the Microsoft Translator HTTP API (V2); the app id comes from the config's
 * "microsoft_key".
 */
public final class MicrosoftTranslator extends HttpTranslator {

    /** The service endpoint. */
    private static final String URL = "http://api.microsofttranslator.com/V2/Http.svc/Translate";

    /**
     * Instantiates a new Microsoft translator.
     *
     * @param context the context
     */
    public MicrosoftTranslator(Context context) {
        super(context);
    }

    @Override
    public final void translate(Language from, Language to, String text) {
        // The "lyngo.microsoft.url" system property can replace the endpoint. Parameters go as
        // name/value pairs in this order, and languages are sent by base code.
        send(System.getProperty("lyngo.microsoft.url", URL), "appId", Settings.load(context).getString("microsoft_key"),
                "text", text, "from", from.getBaseCode(), "to", to.getBaseCode());
    }

    @Override
    public final void onSuccess(String ret, Request request) {
        // <string xmlns="http://schemas.microsoft.com/2003/10/Serialization/">text</string>
        int start = ret.indexOf('>');
        // The last closing tag is the one that ends the reply, so everything between the first '>'
        // and it is the body.
        int end = ret.lastIndexOf("</string>");
        // Anything that is not a string element, or has no closing tag after the opening one,
        // counts as a failed translation.
        if (!ret.startsWith("<string") || start < 0 || end < start) {
            onError();
        } else if (resultListener != null) {
            // The body arrives escaped, so it is unescaped before delivery. With no listener set,
            // the result is dropped.
            resultListener.onResult(HtmlEscaper.unescape(ret.substring(start + 1, end)));
        }
    }

}
