package eu.dalmelor.lyngo.speech.babylon;


import java.util.Arrays;
import java.util.List;

import eu.dalmelor.lyngo.data.Settings;
import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.net.Request;
import eu.dalmelor.lyngo.speech.HttpTranslator;

/**
 * Translates through the Babylon translation service, which names languages by number and answers
 * with the plain translated text; the key comes from the config's "babylon_key".
 */
public final class BabylonTranslator extends HttpTranslator {

    /** The service endpoint. */
    private static final String URL = "http://translation.babylon.com/translate/babylon.php";

    /** Base language codes in the order of Babylon's language numbers (-: not served). */
    private static final List<String> LANGUAGES = Arrays.asList("en", "fr", "it", "es", "-", "-", "de");

    /** The pair being translated, for the failure message. */
    private String pair;

    /**
     * Instantiates a new Babylon translator.
     */
    public BabylonTranslator() {
        super(null);
    }

    @Override
    public final void translate(Language from, Language to, String text) {
        // Set before the checks, so onError can name the pair even when a code is not served.
        pair = from.getBaseCode() + " " + to.getBaseCode();
        // The list index is the number Babylon gets, so "de" is sent as 6; the "-" entries keep
        // positions 4 and 5 and match no real code.
        int fromId = LANGUAGES.indexOf(from.getBaseCode());
        int toId = LANGUAGES.indexOf(to.getBaseCode());
        // indexOf gives -1 for a code not in the list, so the pair fails without any request.
        if (fromId < 0 || toId < 0) {
            onError();
            return;
        }
        // no context here: the settings are already cached by the activity that translates
        send(System.getProperty("lyngo.babylon.url", URL), "key", Settings.load(null).getString("babylon_key"),
                "text", text, "from", Integer.toString(fromId), "to", Integer.toString(toId));
    }

    @Override
    public final void onError() {
        if (resultListener != null) {
            resultListener.onFailure("Language pair: " + pair + " could not be translated");
        }
    }

    @Override
    public final void onSuccess(String ret, Request request) {
        if (resultListener != null) {
            // The answer is plain text; trim drops the whitespace around it.
            resultListener.onResult(ret.trim());
        }
    }

}
