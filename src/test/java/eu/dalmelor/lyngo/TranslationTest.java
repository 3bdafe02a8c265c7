package eu.dalmelor.lyngo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.dalmelor.lyngo.data.ConfigParser;
import eu.dalmelor.lyngo.data.ServiceClient;
import eu.dalmelor.lyngo.data.Settings;
import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.model.TranslationRegistry;
import eu.dalmelor.lyngo.net.Request;
import eu.dalmelor.lyngo.net.RequestCallback;
import eu.dalmelor.lyngofree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Typed text goes through MainActivity's onRecognized path to each engine that the config assigns
 * (answered by the loopback stand-ins with apertium) and comes back as the translation bubble.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

    static final String EN = "The house is big";
    static final String ES = "La casa es grande";

    /** Starts the app as a new user does, closing the tutorial (and its sample bubble) with a tap. */
    static MainActivity start() throws Exception {
        MainActivity main = TestApp.launch();
        // The tap closes the tutorial and removes its sample bubble, so the bubble list starts
        // empty.
        main.tutorialLayout.performClick();
        return main;
    }

    /** The row of the language in a drawer's list (R.id.lang_menu1 left, lang_menu2 right). */
    static View row(MainActivity main, int menu, String code) {
        // A language may be in either list, recognised or not.
        for (int list : new int[] { R.id.langs_recogn, R.id.langs_nonrecogn }) {
            ViewGroup rows = main.findViewById(menu).findViewById(list);
            for (int i = 0; i < rows.getChildCount(); i++) {
                Object tag = rows.getChildAt(i).getTag();
                // Children without a Language tag are not language rows.
                if (tag instanceof Language && ((Language) tag).getCode().equals(code)) {
                    return rows.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + code);
    }

    /** Picks the language in the drawer, as a tap on its row does. */
    static void pick(MainActivity main, int menu, String code) {
        row(main, menu, code).performClick();
    }

    /** Types the text for the side (tap on its drawer, the keyboard button, the editor's answer). */
    static void type(MainActivity main, boolean left, String text) {
        main.findViewById(left ? R.id.handle1 : R.id.handle2).performClick();
        main.findViewById(R.id.source_keyboard).performClick();
        // The keyboard button must start EditActivity for a result.
        Intent editor = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        // The editor's answer goes in the "result" extra.
        shadowOf(main).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("result", text));
    }

    /** Types on the left side and waits until the screen is back to waiting; returns the bubbles' texts. */
    static String translate(MainActivity main, String text) {
        type(main, true, text);
        // Translation runs on other threads and posts back, so the main looper is idled until the
        // screen is back to WAITING.
        TestApp.idleUntil(() -> main.state == RecognitionState.WAITING);
        return bubbles(main);
    }

    static String bubbles(MainActivity main) {
        StringBuilder all = new StringBuilder();
        // This reads the adapter, not the laid-out rows, so bubbles off screen are included.
        for (int i = 0; i < main.conversationAdapter.size(); i++) {
            all.append(main.conversationAdapter.getItem(i).getLanguage().getCode()).append(' ')
                    .append(main.conversationAdapter.getItem(i).getText()).append(';');
        }
        return all.toString();
    }

    /** Leaves only this engine's key in the config, so a request to any other engine fails. */
    static void onlyKey(MainActivity main, String key) {
        TranslationRegistry settings = Settings.load(main);
        for (String name : new String[] { "google_key", "microsoft_key", "babylon_key" }) {
            // With a null key no name is equal to it, so all three keys are blanked.
            if (!name.equals(key)) {
                settings.putString(name, "");
            }
        }
    }

    @Test
    public void googleTranslatesUsToSpain() throws Exception {
        MainActivity main = start();
        onlyKey(main, "google_key");
        assertEquals("en_US " + EN + ";es_ES " + ES + ";", translate(main, EN));
    }

    @Test
    public void googleWwwRuleTranslatesBritishToSpain() throws Exception {
        MainActivity main = start();
        onlyKey(main, "google_key"); // the GOOGLE_WWW rule translates with GoogleTranslator, as written
        pick(main, R.id.lang_menu1, "en_GB");
        assertEquals("en_GB " + EN + ";es_ES " + ES + ";", translate(main, EN));
    }

    @Test
    public void microsoftTranslatesSpainToBritish() throws Exception {
        MainActivity main = start();
        onlyKey(main, "microsoft_key");
        pick(main, R.id.lang_menu2, "en_GB");
        pick(main, R.id.lang_menu1, "es_ES");
        assertEquals("es_ES " + ES + ";en_GB " + EN + ";", translate(main, ES));
    }

    @Test
    public void babylonTranslatesUsToMexico() throws Exception {
        MainActivity main = start();
        onlyKey(main, "babylon_key");
        pick(main, R.id.lang_menu2, "es_MX");
        assertEquals("en_US " + EN + ";es_MX " + ES + ";", translate(main, EN));
    }

    @Test
    public void sameBaseLanguagePassesThroughAndFailuresAreToasted() throws Exception {
        MainActivity main = start();
        onlyKey(main, null); // no request can succeed
        pick(main, R.id.lang_menu2, "en_GB");
        // en_US to en_GB shares the base language en, so the text passes unchanged even though no
        // request can succeed.
        assertEquals("en_US " + EN + ";en_GB " + EN + ";", translate(main, EN));

        // fr_FR has no translation engine: the failure toast, and the untranslated bubble goes
        pick(main, R.id.lang_menu2, "fr_FR");
        translate(main, EN);
        assertEquals("Language pair: en fr cannot be translated", ShadowToast.getTextOfLatestToast());
        // The untranslated bubble is removed afterwards, so the wait is for an empty list.
        TestApp.idleUntil(() -> main.conversationAdapter.size() == 0);

        // the service answers an error (no key): onFailure's toast, back to waiting
        pick(main, R.id.lang_menu2, "es_ES");
        translate(main, EN);
        assertEquals(main.getString(R.string.service_error_general), ShadowToast.getTextOfLatestToast());
        // The bubble and the equalizer are both cleared.
        TestApp.idleUntil(() -> main.conversationAdapter.size() == 0 && main.equalizerContainer.getChildCount() == 0);
        assertEquals(RecognitionState.WAITING, main.state);
    }

    /** The remaining count that the service's next config gives for the language. */
    static int serviceCount(MainActivity main, String code) {
        String[] config = new String[1];
        ServiceClient.fetchConfig(main, new RequestCallback() {
            // The callback posts to the main looper, so the idling in idleUntil delivers it.
            private final Handler handler = new Handler(Looper.getMainLooper());

            public void onError() {
                // On error the result is empty, so the wait still ends.
                config[0] = "";
            }

            public void onSuccess(String ret, Request request) {
                config[0] = ret;
            }

            public Handler getHandler() {
                return handler;
            }
        }, "");
        TestApp.idleUntil(() -> config[0] != null);
        return ConfigParser.parse(config[0]).getRemainingCount(new Language(code));
    }

    @Test
    public void eachTranslationCountsAUseInBothDrawersAndAtTheService() throws Exception {
        MainActivity main = start();
        translate(main, EN);
        translate(main, "Good morning");
        for (int menu : new int[] { R.id.lang_menu1, R.id.lang_menu2 }) {
            // Two translations take en_US from 50 to 48, and both drawers show it.
            assertEquals("48", ((TextView) row(main, menu, "en_US").findViewById(R.id.credits)).getText().toString());
        }
        // limitUpdate carries HashUtil's hash, which the service stand-in checks before it counts
        TestApp.idleUntil(() -> serviceCount(main, "en_US") == 48);
        // Translations count only the source language, so es_ES stays at 20.
        assertEquals(20, serviceCount(main, "es_ES"));
    }
}
