/*
 * Drives voice input and spoken output through MainActivity, reusing TranslationTest's start,
 * pick, translate and bubbles helpers and its EN and ES sentences. SpeechKit is controlled by the
 * tests: hear sets what the microphone picks up and with what score, fail makes recognition fail
 * with a code and text, and spoken lists what the vocalizer said. Recording starts with a real
 * touch sequence on a drawer handle and is followed through main.state from ASR_RECORDING back to
 * WAITING; speech output goes through TTS_PROCESSING. Spanish output plays on Robolectric's
 * ShadowMediaPlayer, whose data source must be registered with addMediaInfo before the app plays
 * it.
 */
package eu.dalmelor.lyngo;

import static eu.dalmelor.lyngo.TranslationTest.EN;
import static eu.dalmelor.lyngo.TranslationTest.ES;
import static eu.dalmelor.lyngo.TranslationTest.bubbles;
import static eu.dalmelor.lyngo.TranslationTest.pick;
import static eu.dalmelor.lyngo.TranslationTest.translate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nuance.nmdp.speechkit.SpeechKit;

import eu.dalmelor.lyngo.controls.EqualizerView;
import eu.dalmelor.lyngo.data.Settings;
import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.model.TranslationEngine;
import eu.dalmelor.lyngofree.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Voice input (SpeechKit stand-in, platform recognizer) and spoken output (SpeechKit vocalizer,
 * GoogleWwwSpeech on Robolectric's MediaPlayer) through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    /** Said with vowels only, the stand-in microphone's loudest level (95) all along. */
    static final String LOUD = "a".repeat(20);


    /** Presses the drawer's handle for a second (the long press). */
    static void longPress(MainActivity main, int handleId) {
        // The touch is sent to the handle's parent at the handle's centre; getLeft and getTop are
        // relative to that parent, so the coordinates fit it.
        View handle = main.findViewById(handleId);
        longPress((ViewGroup) handle.getParent(), handle.getLeft() + handle.getWidth() / 2f,
                handle.getTop() + handle.getHeight() / 2f);
    }

    /** Holds a touch at x, y of the view for a second (the long press). */
    static void longPress(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second on the main looper is longer than the platform's long-press timeout, so the
        // long press fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The up event keeps the down time so both belong to the same gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The tap that stops speaking (toggleInput; no view calls it while the drawers are locked). */
    static void tap(MainActivity main) {
        main.toggleInput(true, main.leftSelector, main.rightSelector);
    }

    /** One recording on the left side: long press, what the user says, then the silence that ends it. */
    static void record(MainActivity main, Runnable say) {
        longPress(main, R.id.handle1);
        // The speech is queued only once recording has begun, so it lands in this recording.
        TestApp.idleUntil(() -> main.state == RecognitionState.ASR_RECORDING);
        say.run();
        // Returns after the silence has ended the recording and its result is handled.
        TestApp.idleUntil(() -> main.state == RecognitionState.WAITING);
    }

    /** The bubble showing the text, as the list lays it out. */
    static View bubble(MainActivity main, String text) {
        // Idling first lets pending adapter changes be laid out before the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.list);
        // Only laid-out children are searched, so a bubble scrolled out of view is not found.
        for (int r = 0; r < list.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) list.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                // Children without a text view give null and are skipped.
                TextView view = row.getChildAt(i).findViewById(R.id.text);
                if (view != null && view.getText().toString().equals(text)) {
                    return row.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no bubble " + text);
    }

    static void speak(MainActivity main, String text) {
        bubble(main, text).findViewById(R.id.speak_button).performClick();
    }

    static boolean loading(MainActivity main, String text) {
        return bubble(main, text).findViewById(R.id.tooltip_footer_loading).getVisibility() == View.VISIBLE;
    }

    static int count(MainActivity main, String code) {
        return Settings.load(main).getRemainingCount(new Language(code));
    }

    static String lastSpoken() {
        List<String> spoken = SpeechKit.spoken();
        // Null when nothing has been spoken yet.
        return spoken.isEmpty() ? null : spoken.get(spoken.size() - 1);
    }

    /** Lit points in the equalizer's first column. */
    static int lit(EqualizerView equalizer) {
        ViewGroup column = (ViewGroup) equalizer.getChildAt(0);
        int lit = 0;
        for (int i = 0; i < column.getChildCount(); i++) {
            // Counts the points that are VISIBLE; hidden ones are unlit.
            lit += column.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return lit;
    }

    @Test
    public void longPressRecordsWithTheEqualizerAndTheSilenceAfterTheSentenceGivesItAndItsTranslation() throws Exception {
        MainActivity main = TranslationTest.start();
        // A score of 900 is confident; the doubtful case below uses 300.
        SpeechKit.hear(LOUD, 900);
        longPress(main, R.id.handle1);
        TestApp.idleUntil(() -> main.state == RecognitionState.ASR_RECORDING);
        // The speak_now toast marks the start of recording.
        assertEquals(main.getString(R.string.speak_now), ShadowToast.getTextOfLatestToast());
        EqualizerView equalizer = (EqualizerView) main.equalizerContainer.getChildAt(0);
        // the recognizer's 40..100 is scaled to 0..100: vowels 95 → 91.7, consonants 75 → 58.3, silence 40 → 0
        assertEquals(91.67f, main.translator.getLevel(), 0.01f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After 200 ms the equalizer has ticked, and at the loud level its first column lights 9
        // points.
        assertEquals(9, lit(equalizer));
        SpeechKit.hear("1".repeat(20), 900);
        assertEquals(58.33f, main.translator.getLevel(), 0.01f);

        // the sentence is said, the equalizer falls silent, and the recording ends by itself
        SpeechKit.hear(EN, 900);
        // A level of 0 means the recognizer now hears silence.
        TestApp.idleUntil(() -> main.translator.getLevel() == 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The recording is still running right after the silence begins; it ends only when the
        // wait below sees WAITING.
        assertEquals(RecognitionState.ASR_RECORDING, main.state);
        // At silence at most 2 points are still lit.
        assertTrue(lit(equalizer) <= 2);
        TestApp.idleUntil(() -> main.state == RecognitionState.WAITING);
        // bubbles lists the recognised sentence and then its translation.
        assertEquals("en_US " + EN + ";es_ES " + ES + ";", bubbles(main));
        // the equalizer, gone with the recording, no longer reads the level
        equalizer.setListener(() -> { throw new AssertionError("the removed equalizer still ticks"); });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void doubtfulEmptyAndFailedRecognitionsAreReported() throws Exception {
        MainActivity main = TranslationTest.start();
        // a doubtful score: the sentence is still translated, and the microphone popup shows
        record(main, () -> SpeechKit.hear(EN, 300));
        assertEquals("en_US " + EN + ";es_ES " + ES + ";", bubbles(main));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.checkbox));
        // Dismissed so that later dialogs are not confused with this one.
        ShadowDialog.getLatestDialog().dismiss();

        // An empty result reads as nothing recognised.
        record(main, () -> SpeechKit.hear("", 900));
        assertEquals(main.getString(R.string.service_asr_no_recogn), ShadowToast.getTextOfLatestToast());
        // Failure code 1 gives the network message and code 5 the general one.
        record(main, () -> SpeechKit.fail(1, "Connection lost"));
        assertEquals(main.getString(R.string.service_error_network), ShadowToast.getTextOfLatestToast());
        record(main, () -> SpeechKit.fail(5, "Server busy"));
        assertEquals(main.getString(R.string.service_error_general), ShadowToast.getTextOfLatestToast());
        // A general server error leaves the engine as it was.
        assertEquals(TranslationEngine.NUANCE, Settings.load(main).getEngine(new Language("en_US")));
        // The same code 5 with this text is read as the usage limit, which changes the engine.
        record(main, () -> SpeechKit.fail(5,
                "You are not authorized to use this service. Please contact your service provider."));
        assertEquals(main.getString(R.string.service_error_limit), ShadowToast.getTextOfLatestToast());

        // the limit moves the premium language to the gold recognizer, which then records
        assertEquals(TranslationEngine.NUANCE_GOLD, Settings.load(main).getEngine(new Language("en_US")));
        record(main, () -> SpeechKit.hear("Good morning", 900));
        // endsWith, because the bubbles of the earlier recordings remain in the list.
        assertTrue(bubbles(main).endsWith("en_US Good morning;es_ES Buenos días;"));
    }

    @Test
    public void platformRecognizerTakesNativeLanguages() throws Exception {
        MainActivity main = TranslationTest.start();
        // en_GB uses the platform recognizer, so the long press starts an activity for a result
        // instead of SpeechKit.
        pick(main, R.id.lang_menu1, "en_GB");
        longPress(main, R.id.handle1);
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1111, asked.requestCode);
        // The recognizer gets a hyphenated language tag.
        assertEquals("en-GB", asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // An empty result list gives the same "not recognised" toast as SpeechKit's empty answer.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>()));
        assertEquals(main.getString(R.string.service_asr_no_recogn), ShadowToast.getTextOfLatestToast());

        longPress(main, R.id.handle1);
        asked = shadowOf(main).getNextStartedActivityForResult();
        // The first result is used; the second alternative is ignored.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(EN, "The house is bag"))));
        TestApp.idleUntil(() -> main.state == RecognitionState.WAITING);
        assertEquals("en_GB " + EN + ";es_ES " + ES + ";", bubbles(main));
    }

    /** The URL that GoogleWwwSpeech plays for the Spanish bubble, registered with Robolectric's MediaPlayer. */
    static DataSource spanishSpeech(int duration) {
        // The URL must match exactly what the app plays: the base from the lyngo.tts.url property,
        // tl=es, and the sentence form-encoded.
        DataSource url = DataSource.toDataSource(System.getProperty("lyngo.tts.url") + "?ie=UTF-8&tl=es&q=La+casa+es+grande");
        // MediaInfo takes the playback length and a 100 ms preparation delay, both in
        // milliseconds.
        ShadowMediaPlayer.addMediaInfo(url, new MediaInfo(duration, 100));
        return url;
    }

    /** Collects the media players that the app creates from now on. */
    static List<ShadowMediaPlayer> players() {
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // The listener fires for each MediaPlayer created from now on and replaces any listener
        // set before.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    @Test
    public void speakButtonPlaysTheBubbleThroughItsLanguagesSpeechEngine() throws Exception {
        MainActivity main = TranslationTest.start();
        List<ShadowMediaPlayer> players = players();
        DataSource url = spanishSpeech(2000);
        translate(main, EN);
        // Translating used one en_US use: 50 became 49.
        assertEquals(49, count(main, "en_US"));

        // en_US speaks through the SpeechKit vocalizer; the footer loads until it is done, and the use counts
        speak(main, EN);
        // spoken records the language and the text of each vocalizer call.
        assertEquals("en_US " + EN, lastSpoken());
        TestApp.idleUntil(() -> main.state == RecognitionState.TTS_PROCESSING);
        assertTrue(loading(main, EN));
        TestApp.idleUntil(() -> main.state == RecognitionState.WAITING);
        assertFalse(loading(main, EN));
        // Speaking counts one more use: 49 became 48.
        assertEquals(48, count(main, "en_US"));

        // es_ES speaks through GoogleWwwSpeech: the stand-in's speech URL played by the MediaPlayer
        speak(main, ES);
        TestApp.idleUntil(() -> main.state == RecognitionState.TTS_PROCESSING);
        // Other players may exist, so the one playing the Spanish URL is picked by its data
        // source.
        ShadowMediaPlayer player = players.stream().filter(p -> url.equals(p.getDataSource())).findFirst().get();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(loading(main, ES));
        TestApp.idleUntil(() -> main.state == RecognitionState.WAITING);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player.getState());
        assertFalse(loading(main, ES));
        // Speaking the Spanish bubble counts a use of es_ES as well.
        assertEquals(19, count(main, "es_ES"));

        // a language without speech output
        main.speakPhrase(new Language("fr_FR"), "Bonjour");
        // fr_FR has no speech output, so a toast says so and nothing plays.
        assertEquals("Text cannot be spoken in fr", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoSpeakSaysTheTranslationAsItArrives() throws Exception {
        MainActivity main = TranslationTest.start();
        // With auto_speak on, each new translation is spoken without a tap.
        Settings.load(main).putSetting("auto_speak", "1");
        // English goes on the right and Spanish on the left, so the typed Spanish is translated to
        // English and spoken.
        pick(main, R.id.lang_menu2, "en_US");
        pick(main, R.id.lang_menu1, "es_ES");
        // The earlier count lets the test check that exactly one more phrase is spoken.
        int spoken = SpeechKit.spoken().size();
        TranslationTest.type(main, true, ES);
        TestApp.idleUntil(() -> main.state == RecognitionState.TTS_PROCESSING);
        View said = bubble(main, EN);
        said.findViewById(R.id.tooltip_body).performClick(); // the item being said ignores taps
        // The footer stays visible while the item is being said.
        assertEquals(View.VISIBLE, said.findViewById(R.id.tooltip_footer).getVisibility());
        TestApp.idleUntil(() -> main.state == RecognitionState.WAITING);
        assertEquals(spoken + 1, SpeechKit.spoken().size());
        assertEquals("en_US " + EN, lastSpoken());
        assertEquals("es_ES " + ES + ";en_US " + EN + ";", bubbles(main));
    }

    @Test
    public void tapAndPauseStopPlayback() throws Exception {
        // the left language chosen before (its output is the one that toggleInput and onPause stop)
        RuntimeEnvironment.getApplication().getSharedPreferences("LyngoPrefFile", 0).edit()
                .putString("leftLang", "en_GB").putString("rightLang", "es_ES").commit();
        MainActivity main = TranslationTest.start();
        List<ShadowMediaPlayer> players = players();
        // A 5000 ms clip is still playing when the tap comes.
        DataSource url = spanishSpeech(5000);
        TranslationTest.type(main, false, ES);
        TestApp.idleUntil(() -> main.state == RecognitionState.WAITING);
        assertEquals("es_ES " + ES + ";en_GB " + EN + ";", bubbles(main));

        speak(main, ES);
        TestApp.idleUntil(() -> main.state == RecognitionState.TTS_PROCESSING);
        ShadowMediaPlayer player = players.stream().filter(p -> url.equals(p.getDataSource())).findFirst().get();
        // The tap stops the player and returns the state to WAITING at once.
        tap(main);
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        assertEquals(RecognitionState.WAITING, main.state);

        speak(main, ES);
        // The same player object plays again, and the test waits until it has started.
        TestApp.idleUntil(() -> player.getState() == ShadowMediaPlayer.State.STARTED);
        // onPause stops playback as the tap did.
        new Instrumentation().callActivityOnPause(main);
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
    }

    @Test
    public void pauseWhileTheVocalizerSpeaksLeavesAScreenThatTakesInputAfterResume() throws Exception {
        MainActivity main = TranslationTest.start();
        translate(main, EN);
        speak(main, EN);
        TestApp.idleUntil(() -> main.state == RecognitionState.TTS_PROCESSING);
        // The pause comes while the vocalizer is speaking.
        new Instrumentation().callActivityOnPause(main);
        // 600 ms lets the pause's pending callbacks run before resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        new Instrumentation().callActivityOnResume(main);
        // After resume the screen is back to WAITING with no loading footer.
        assertEquals(RecognitionState.WAITING, main.state);
        assertFalse(loading(main, EN));
        // A long press now records again, which shows that input is accepted.
        longPress(main, R.id.handle1);
        TestApp.idleUntil(() -> main.state == RecognitionState.ASR_RECORDING);
    }

    static void assertPurchaseDialog(MainActivity main) {
        // The purchase dialog is recognised by its "No thanks" negative button; dismissing it lets
        // the next check see a new dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.no_thanks), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.dismiss();
    }

    @Test
    public void noCreditsLeftBlocksSpeakingAndVoiceInputWithThePurchaseDialog() throws Exception {
        MainActivity main = TranslationTest.start();
        // es_MX, with no uses left, becomes the right language, so the Spanish bubble speaks in
        // it.
        pick(main, R.id.lang_menu2, "es_MX");
        assertEquals(0, count(main, "es_MX"));
        translate(main, EN);
        int spoken = SpeechKit.spoken().size();
        speak(main, ES);
        assertPurchaseDialog(main);
        assertFalse(loading(main, ES));
        // Nothing was spoken while the dialog was shown.
        assertEquals(spoken, SpeechKit.spoken().size());

        // es_MX is a NATIVE language: unblocked, the long press would start the platform recognizer
        longPress(main, R.id.handle2);
        assertPurchaseDialog(main);
        // Every activity started for a result is drained, and none of them may be a speech
        // recognizer.
        for (IntentForResult next; (next = shadowOf(main).getNextStartedActivityForResult()) != null;) {
            assertFalse(RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(next.intent.getAction()));
        }
        assertEquals(RecognitionState.WAITING, main.state);
    }
}
