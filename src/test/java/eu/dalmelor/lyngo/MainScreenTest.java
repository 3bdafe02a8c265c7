/*
 * Robolectric tests of the main screen, driven through the two drawer handles, the language rows,
 * the input panel, the editor activity and the conversation list. Taps, long presses and drags are
 * built from raw MotionEvents sent to the drawer views, so they pass through the drawer's own
 * intercept and touch handling. The main looper is paused, so handler work such as drawer
 * animation frames, service answers and toasts runs only when idle or TestApp.idleUntil advances
 * it. Several tests also build a second MainActivity to check what a restart keeps: chosen
 * languages, favourites and the first-use tutorial flag.
 */
package eu.dalmelor.lyngo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nuance.nmdp.speechkit.SpeechKit;

import eu.dalmelor.lyngo.data.FavouritesDao;
import eu.dalmelor.lyngo.data.Settings;
import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.model.Utterance;
import eu.dalmelor.lyngo.purchase.TooltipListController;
import eu.dalmelor.lyngofree.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Locales used across the tests; with the base code the services get, ES_ES and ES_MX both
     * become "es".
     */
    private static final Language EN_US = new Language("en_US"),
            ES_ES = new Language("es_ES"), ES_MX = new Language("es_MX"), FR_FR = new Language("fr_FR");
    /**
     * Short names for visibilities, so assertions read like the shown() strings.
     */
    private static final int V = View.VISIBLE, G = View.GONE, I = View.INVISIBLE;

    /** Starts the app as a new user and closes the first-use tutorial with a tap. */
    private static MainActivity start() throws Exception {
        // TestApp.launch starts the app as a new user, so the tutorial is up and has to be tapped
        // away before the drawers can be used.
        MainActivity main = TestApp.launch();
        main.tutorialLayout.performClick();
        return main;
    }

    private static void idle(long millis) {
        // Runs the main looper's due messages for that much fake time; the drawer animation, for
        // example, posts a frame every 16 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int vis(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    private static int res(android.graphics.drawable.Drawable drawable) {
        // Drawables are compared by the resource id Robolectric loaded them from, not by pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static View drawer(MainActivity main, boolean left) {
        // The left drawer is drawer1 and the right one drawer2; with the handle at the top edge, y
        // = 30 lands on it.
        return main.findViewById(left ? R.id.drawer1 : R.id.drawer2);
    }

    private static void touch(View view, int action, float y, long down) {
        // x is fixed at 40; the down time stays that of the gesture, and the event time is the
        // current fake clock.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 40, y, 0);
        // Dispatching to the drawer itself runs onInterceptTouchEvent first, as a real touch
        // would.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags the drawer's handle most of the way down, then lets it settle. */
    private static void drag(View drawer) {
        // Every event of the gesture shares this down time, so the GestureDetector sees one
        // gesture.
        long down = SystemClock.uptimeMillis();
        touch(drawer, MotionEvent.ACTION_DOWN, 30, down);
        // Moves to y = 80, 130, … 330: the first move is already 50 px past the down point, beyond
        // the touch slop, so the drawer starts dragging there and the release is no tap.
        for (int y = 80; y <= 330; y += 50) {
            touch(drawer, MotionEvent.ACTION_MOVE, y, down);
        }
        touch(drawer, MotionEvent.ACTION_UP, 330, down);
        // The release starts the settle animation, which moves a fifth of the way every 16 ms, so
        // five frames close it or open it and one second is ample.
        idle(1000);
    }

    /** A tap on the drawer's handle, or a long press. */
    private static void press(View drawer, boolean hold) {
        long down = SystemClock.uptimeMillis();
        touch(drawer, MotionEvent.ACTION_DOWN, 30, down);
        // 1000 ms is past the platform long-press timeout, so the hold becomes a long press; 50 ms
        // stays a tap.
        idle(hold ? 1000 : 50);
        touch(drawer, MotionEvent.ACTION_UP, 30, down);
        // Lets the click or long-click handling posted on release run.
        idle(200);
    }

    /** A language's row in a drawer: recognised en_US, en_GB, es_ES, es_MX, then fr_FR. */
    private static View row(MainActivity main, boolean left, int i) {
        View menu = main.findViewById(left ? R.id.lang_menu1 : R.id.lang_menu2);
        // Even children are rows and odd ones dividers, so row i sits at child i % 4 * 2: i = 3
        // (es_MX) is child 6 of langs_recogn, i = 4 (fr_FR) child 0 of langs_nonrecogn.
        return ((ViewGroup) menu.findViewById(i < 4 ? R.id.langs_recogn : R.id.langs_nonrecogn)).getChildAt(i % 4 * 2);
    }

    private static String text(MainActivity main, int i) {
        // The text in the model, which can differ from what the bubble shows until the list
        // redraws; shownText reads the view instead.
        return main.conversationAdapter.getItem(i).getText();
    }

    private static String shownText(MainActivity main, int i) {
        return ((TextView) bubble(main, i).findViewById(R.id.text)).getText().toString();
    }

    /** Plays the editor that the app started: types, OK, result back. */
    private static void edit(MainActivity main, int request, String text) {
        // Takes the start off the shadow's queue, so each call matches one editor start; a peek
        // before it leaves the start in place for this call.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditActivity.class.getName(), started.intent.getComponent().getClassName());
        // Request 1 is new typed input and 2 the editing of an existing bubble, as the tests below
        // use them.
        assertEquals(request, started.requestCode);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, started.intent).setup().get();
        ((EditText) editor.findViewById(R.id.edit)).setText(text);
        editor.findViewById(R.id.button_ok).performClick();
        // Hands the editor's result and intent back to MainActivity as onActivityResult would.
        shadowOf(main).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** Types a phrase on the left side's keyboard (handle tap, keyboard button, editor). */
    private static void type(MainActivity main, String phrase) {
        // A tap on the left handle opens the input panel on the left side, whose keyboard button
        // starts the editor.
        press(drawer(main, true), false);
        main.findViewById(R.id.source_keyboard).performClick();
        edit(main, 1, phrase);
    }

    /** The item's bubble in the list (its star is tagged with it), scrolled to if need be. */
    private static View bubble(MainActivity main, int i) {
        // Lets a pending list layout run, so newly added items have views.
        idle(100);
        ListView list = (ListView) main.findViewById(R.id.list);
        for (int r = 0; r < list.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) list.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View star = row.getChildAt(c).findViewById(R.id.favorite_button);
                // The star's tag is compared by identity with the adapter's Utterance, so equal
                // texts in two bubbles never get mixed up.
                if (star != null && star.getTag() == main.conversationAdapter.getItem(i)) {
                    return row.getChildAt(c);
                }
            }
        }
        // Each list row holds two items, so item i is in row i / 2 (item 3 in row 1); if that row
        // is already first and the bubble is still missing, the assertion fails instead of
        // recursing without end.
        assertNotEquals(i / 2, list.getFirstVisiblePosition());
        // Scrolls the row into view; the recursive call idles again so the new rows are laid out
        // before the search.
        list.setSelection(i / 2);
        return bubble(main, i);
    }

    private static int part(MainActivity main, int i, int id) {
        return bubble(main, i).findViewById(id).getVisibility();
    }

    /** Long-presses the left handle (en_US listens with SpeechKit) and waits for the recording, which ends by
     * itself after a short silence. */
    private static void record(MainActivity main) {
        // The long press on the left handle starts recognition for the left language.
        press(drawer(main, true), true);
        // Waits until the state is ASR_RECORDING, so the caller can feed or fail the recording.
        TestApp.idleUntil(() -> main.state == RecognitionState.ASR_RECORDING);
    }

    @Test
    public void dragOpensADrawerAndAChosenLanguageShowsHidesOppositeAndIsKept() throws Exception {
        MainActivity main = start();
        View menu = main.findViewById(R.id.lang_menu1);
        // The language list starts hidden under the closed drawer.
        assertEquals(I, menu.getVisibility());
        drag(drawer(main, true));
        assertEquals(V, menu.getVisibility());
        // The drag set suppressClick, so the release did not reach the handle's click listener
        // that opens the input panel.
        assertEquals(G, vis(main, R.id.source_select)); // a drag is no tap
        // Each drawer hides the language chosen on the opposite side; row 0 of the right drawer is
        // en_US.
        assertEquals(G, row(main, false, 0).getVisibility()); // en_US, chosen on the left

        // A conversation item is added only to show that changing a language clears the
        // conversation.
        main.conversationAdapter.addItem(new Utterance("Hello", EN_US, true), false);
        row(main, true, 3).performClick();
        assertEquals(ES_MX, main.leftSelector.getSelectedLanguage());
        assertEquals(R.drawable.flag_es_mx, res(((ImageView) main.findViewById(R.id.lang_menu_icon1)).getDrawable()));
        assertEquals(I, menu.getVisibility());
        // Choosing es_MX closed the drawer and emptied the conversation.
        assertEquals(0, main.conversationAdapter.size());
        assertEquals(G, row(main, false, 3).getVisibility());
        // The right drawer now hides es_MX (row 3) and shows en_US again.
        assertEquals(V, row(main, false, 0).getVisibility());

        drag(drawer(main, true)); // opened again, the list scrolls to the chosen row
        View chosen = row(main, true, 3);
        // The scroll offset is the row's top within its list plus the list's top within the menu,
        // so the chosen row is at the top edge.
        assertEquals(chosen.getTop() + ((View) chosen.getParent()).getTop(), menu.getScrollY());

        row(main, false, 4).performClick();
        // Pausing and stopping lets the activity store the choices that the new instance below
        // reads back.
        main.onPause();
        main.onStop();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ES_MX, next.leftSelector.getSelectedLanguage());
        assertEquals(FR_FR, next.rightSelector.getSelectedLanguage());
        assertEquals(R.drawable.flag_fr_fr, res(((ImageView) next.findViewById(R.id.lang_menu_icon2)).getDrawable()));
        // fr_FR, now chosen on the right, is hidden in the new instance's left drawer.
        assertEquals(G, row(next, true, 4).getVisibility());
    }

    @Test
    public void drawersLockWhileRecognising() throws Exception {
        MainActivity main = start();
        // A tap on the right handle opens the right side's panel, and its voice button records in
        // that side's language.
        press(drawer(main, false), false); // the right side speaks, from the panel's voice button
        main.findViewById(R.id.source_voice).performClick();
        // The panel closes as soon as recording starts.
        assertEquals(G, vis(main, R.id.source_select));
        TestApp.idleUntil(() -> main.state == RecognitionState.ASR_RECORDING);
        ImageView flag = (ImageView) main.findViewById(R.id.lang_menu_icon1);
        // While recording, the other side's flag is dimmed to alpha 70 and the recording side
        // shows its stop icon.
        assertEquals(70, flag.getImageAlpha());
        assertEquals(V, vis(main, R.id.lang_menu_iconstop2));
        drag(drawer(main, true));
        // The drag did nothing: while recognising, the drawers are locked and take the touch
        // without moving.
        assertEquals(I, vis(main, R.id.lang_menu1));

        // SpeechKit is given the phrase it will return for the current recording.
        SpeechKit.hear("Buenos días", 900);
        main.toggleInput(false, main.rightSelector, main.leftSelector);
        // Two items means the recognised phrase and its translation are both in; WAITING means the
        // drawers are free again.
        TestApp.idleUntil(() -> main.conversationAdapter.size() == 2 && main.state == RecognitionState.WAITING);
        assertEquals("Good morning", text(main, 1));
        // After recognition the flag is full alpha again and the stop icon is gone.
        assertEquals(255, flag.getImageAlpha());
        assertEquals(I, vis(main, R.id.lang_menu_iconstop2));
        drag(drawer(main, true));
        assertEquals(V, vis(main, R.id.lang_menu1));
    }

    @Test
    public void handleTapShowsTheInputPanelOnItsSide() throws Exception {
        MainActivity main = start();
        View panel = main.findViewById(R.id.source_select);
        press(drawer(main, false), false);
        assertEquals(V, panel.getVisibility());
        // getRules holds 0 for a rule that is not set, so the panel is anchored to the right edge
        // only.
        int[] rules = ((RelativeLayout.LayoutParams) panel.getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
        assertNotEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(R.drawable.source_layout_right, res(panel.getBackground()));
        for (int id : new int[] { R.id.source_camera, R.id.source_file, R.id.source_voice, R.id.source_keyboard }) {
            assertEquals(V, vis(main, id));
        }
        // the app left with the panel open comes back with it closed, and a tap opens it again
        Instrumentation app = new Instrumentation();
        app.callActivityOnPause(main);
        app.callActivityOnStop(main);
        app.callActivityOnStart(main);
        app.callActivityOnResume(main);
        assertEquals(G, panel.getVisibility());
        // Coming back leaves nothing in progress, so the panel is closed and the state is WAITING.
        assertEquals(RecognitionState.WAITING, main.state);
        press(drawer(main, false), false);
        assertEquals(V, panel.getVisibility());
        // Back first closes the open panel instead of leaving the activity.
        main.onBackPressed();
        assertEquals(G, panel.getVisibility());

        // es_MX has no uses left: the support dialog instead; with uses but no OCR, no camera or file
        row(main, false, 3).performClick();
        press(drawer(main, false), false);
        assertEquals(G, panel.getVisibility());
        AlertDialog support = ShadowAlertDialog.getLatestAlertDialog();
        support.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Gives the dialog's dismissal time to run.
        idle(100);
        assertFalse(support.isShowing());
        // Gives es_MX five uses, so the panel opens; the camera and file buttons stay hidden
        // because es_MX has no text recognition.
        Settings.load(main).adjustCount(ES_MX, 5);
        press(drawer(main, false), false);
        assertEquals(V, vis(main, R.id.source_voice));
        assertEquals(G, vis(main, R.id.source_camera));
        assertEquals(G, vis(main, R.id.source_file));
        main.onBackPressed();

        // fr_FR has no speech or text recognition, so the panel would hold only the keyboard.
        row(main, false, 4).performClick(); // fr_FR: neither
        press(drawer(main, false), false);
        assertEquals(G, panel.getVisibility());
        // With only the keyboard left, the tap skips the panel and starts the editor with request
        // 1.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
    }

    @Test
    public void typedInputAndItsTranslationBecomeBubbles() throws Exception {
        MainActivity main = start();
        type(main, "Good morning");
        TestApp.idleUntil(() -> main.conversationAdapter.size() == 2);
        assertEquals("Good morning", shownText(main, 0));
        assertEquals("Buenos días", shownText(main, 1));
        // Typed input is never recorded, so no equalizer was added.
        assertEquals(0, main.equalizerContainer.getChildCount());
        assertEquals(RecognitionState.WAITING, main.state);
    }

    @Test
    public void editedBubbleIsRetranslatedInPlace() throws Exception {
        MainActivity main = start();
        type(main, "Good morning");
        TestApp.idleUntil(() -> main.conversationAdapter.size() == 2);
        Utterance translation = main.conversationAdapter.getItem(1);
        // A long click on the body of the first bubble opens the editor for it; performLongClick
        // returns true only when a listener handled it.
        assertTrue(bubble(main, 0).findViewById(R.id.tooltip_body).performLongClick());
        IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals("Good morning", started.intent.getStringExtra("string"));
        // "no" carries the item's position in the conversation, here item 0.
        assertEquals(0, started.intent.getIntExtra("no", -1));
        edit(main, 2, "Thank you very much");
        assertEquals("Thank you very much", text(main, 0));
        // The old translation is cleared at once, before the new one comes back.
        assertEquals("", text(main, 1));
        TestApp.idleUntil(() -> "Muchas gracias".equals(text(main, 1)));
        // The translation is written into the same Utterance object, not replaced by a new item.
        assertSame(translation, main.conversationAdapter.getItem(1));
        assertEquals("Muchas gracias", shownText(main, 1));
    }

    @Test
    public void editOfABubbleWithNoTranslationBelowIsIgnored() throws Exception {
        MainActivity main = start();
        type(main, "Good morning"); // its translation is not there yet
        // The editor is opened while only the typed phrase is in the list, so there is no
        // translation below item 0.
        main.openEditor(0, main.conversationAdapter.getItem(0));
        edit(main, 2, "Thank you very much");
        // The edit result is dropped: the text stays and the original translation still arrives.
        assertEquals("Good morning", text(main, 0));
        TestApp.idleUntil(() -> main.conversationAdapter.size() == 2 && main.state == RecognitionState.WAITING);
        assertEquals("Buenos días", text(main, 1));
    }

    @Test
    public void longPressOnTheFirstBubbleThroughTheWindowOpensTheEditorNotTheFlag() throws Exception {
        MainActivity main = start();
        type(main, "Good morning");
        TestApp.idleUntil(() -> main.conversationAdapter.size() == 2);
        View body = bubble(main, 0).findViewById(R.id.tooltip_body);
        int[] at = new int[2];
        // The bubble's position in window coordinates, so the long press can go through the decor
        // view and reach it by hit-testing.
        body.getLocationInWindow(at);
        SpeechTest.longPress(main.getWindow().getDecorView(), at[0] + body.getWidth() / 2f,
                at[1] + body.getHeight() / 2f);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("Good morning", started.intent.getStringExtra("string"));
        // The long press went to the bubble, not to the drawer handle, so no recording was
        // started.
        assertEquals(RecognitionState.WAITING, main.state);
    }

    @Test
    public void starTogglesAFavourite() throws Exception {
        MainActivity main = start();
        type(main, "Good morning");
        TestApp.idleUntil(() -> main.conversationAdapter.size() == 2);
        View star = bubble(main, 1).findViewById(R.id.favorite_button);
        assertEquals(R.drawable.tooltip_right_star, res(star.getBackground()));
        star.performClick();
        // Each tap flips the star's drawable between checked and unchecked.
        assertEquals(R.drawable.tooltip_right_star_checked, res(star.getBackground()));
        star.performClick();
        assertEquals(R.drawable.tooltip_right_star, res(star.getBackground()));
        // Unchecking removes the row again, so two taps leave no favourite.
        assertEquals(0, new FavouritesDao(main).getFavourites().size());
        // The third tap stores the favourite once more, which the new instance below reads back.
        star.performClick();
        // the row stays over a restart
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Utterance> saved = new FavouritesDao(next).getFavourites();
        assertEquals(1, saved.size());
        assertEquals("Buenos días", saved.get(0).getText());
    }

    @Test
    public void tutorialShowsOnFirstUseAndOnHelp() throws Exception {
        MainActivity main = TestApp.launch();
        assertEquals(V, main.tutorialLayout.getVisibility());
        // On first use the tutorial shows a sample bubble with the tooltip text.
        assertEquals(main.getString(R.string.tutorial_sample_tooltip_text), text(main, 0));
        main.tutorialLayout.performClick();
        assertEquals(G, main.tutorialLayout.getVisibility());
        // Closing the tutorial removes the sample bubble again.
        assertEquals(0, main.conversationAdapter.size());

        main.findViewById(R.id.tutorial_button).performClick();
        assertEquals(V, main.tutorialLayout.getVisibility());
        assertEquals(1, main.conversationAdapter.size());
        main.onBackPressed();
        assertEquals(G, main.tutorialLayout.getVisibility());
        // Back closes the tutorial instead of finishing the activity.
        assertFalse(main.isFinishing());

        // with a conversation there is no sample bubble, and the conversation stays
        main.conversationAdapter.addItem(new Utterance("Hello", EN_US, true), false);
        main.conversationAdapter.addItem(new Utterance("Hola", ES_ES, false), false);
        main.findViewById(R.id.tutorial_button).performClick();
        main.tutorialLayout.performClick();
        // With items in the conversation no sample is added, so tapping the tutorial away leaves
        // exactly the two items.
        assertEquals(2, main.conversationAdapter.size());

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tutorial is shown automatically only on first use, so a new instance starts without
        // it.
        assertEquals(G, next.tutorialLayout.getVisibility());
    }

    @Test
    public void microphonePopupUnlessTurnedOff() throws Exception {
        MainActivity main = start();
        record(main);
        // The recording ends with nothing heard, and the microphone popup is posted later, so the
        // test waits for it.
        TestApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        assertEquals(main.getString(R.string.service_asr_no_recogn), ShadowToast.getTextOfLatestToast());
        ((CheckBox) popup.findViewById(R.id.checkbox)).setChecked(true);
        popup.findViewById(R.id.close).performClick();
        assertFalse(popup.isShowing());

        // Clears the latest dialog, so a null below proves that no new popup was shown.
        ShadowAlertDialog.reset();
        record(main);
        TestApp.idleUntil(() -> main.state == RecognitionState.WAITING);
        // Extra time, so a popup posted late would still show up before the check.
        idle(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failuresToastAndTidy() throws Exception {
        MainActivity main = start();
        type(main, "Good morning");
        TestApp.idleUntil(() -> main.conversationAdapter.size() == 2);
        // a failed retranslation (Google refuses without its key) keeps the edited bubble
        Settings.load(main).putString("google_key", "");
        bubble(main, 0).findViewById(R.id.tooltip_body).performLongClick();
        edit(main, 2, "Thank you very much");
        TestApp.idleUntil(() -> main.state == RecognitionState.WAITING && main.equalizerContainer.getChildCount() == 0);
        assertEquals(main.getString(R.string.service_error_general), ShadowToast.getTextOfLatestToast());
        // The edited text stays in the bubble although its translation failed, and no item is
        // removed.
        assertEquals("Thank you very much", text(main, 0));
        assertEquals(2, main.conversationAdapter.size());

        // speech that cannot be fetched: the toast, then the loading footer goes
        ShadowToast.reset();
        // The key must equal, character for character, the URL that GoogleWwwSpeech builds: tl is
        // the base code "es", and the text is URL-encoded in UTF-8. Otherwise the media player
        // does not fail.
        ShadowMediaPlayer.addException(DataSource.toDataSource(System.getProperty("lyngo.tts.url")
                + "?ie=UTF-8&tl=es&q=" + URLEncoder.encode(text(main, 1), "UTF-8")), new IOException("offline"));
        bubble(main, 1).findViewById(R.id.speak_button).performClick();
        assertEquals(main.getString(R.string.service_error_general), ShadowToast.getTextOfLatestToast());
        // The toast comes at once, while the loading footer is still visible.
        assertEquals(V, part(main, 1, R.id.tooltip_footer_loading));
        idle(500);
        // 500 ms later the loading footer has been hidden.
        assertEquals(G, part(main, 1, R.id.tooltip_footer_loading));

        record(main); // a recognition error: its message, then the equalizer goes
        // Recording adds one equalizer view, which the error must remove.
        assertEquals(1, main.equalizerContainer.getChildCount());
        // SpeechKit reports error code 1, for which the app shows its network error message.
        SpeechKit.fail(1, "no network");
        TestApp.idleUntil(() -> main.state == RecognitionState.WAITING && main.equalizerContainer.getChildCount() == 0);
        assertEquals(main.getString(R.string.service_error_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheLocalPage() throws Exception {
        MainActivity main = start();
        assertTrue(shadowOf(main).clickMenuItem(R.id.option_about));
        // The menu item starts SettingsActivity; its intent is reused for both pages below.
        Intent intent = TestApp.nextStarted(SettingsActivity.class);
        SettingsActivity about = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        String url = shadowOf(about.webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/settings/about.html", url);
        // Opening the asset proves the page that was loaded exists in the app.
        about.getAssets().open("settings/about.html").close();
        assertTrue(about.loadingDialog.isShowing());
        // Robolectric loads no pages, so the finished callback is called by hand; it is what
        // closes the loading dialog.
        shadowOf(about.webView).getWebViewClient().onPageFinished(about.webView, url);
        assertFalse(about.loadingDialog.isShowing());

        // With about_local set to "0", the about page is loaded from an https address instead of
        // the asset.
        Settings.load(main).putSetting("about_local", "0");
        SettingsActivity remote = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertTrue(shadowOf(remote.webView).getLastLoadedUrl().startsWith("https://"));
    }

    @Test
    public void cameraKeyStartsTheCameraLeftToRight() throws Exception {
        MainActivity main = start();
        // Tapping the right handle made es_ES the source; back closes the panel.
        press(drawer(main, false), false);
        main.onBackPressed();
        assertEquals(ES_ES, main.currentSource);
        // The camera key is handled, so dispatchKeyEvent returns true.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)));
        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera key starts the image capture with request code 235 and swaps the direction:
        // the left language becomes the source and the right one the target.
        assertEquals(235, camera.requestCode);
        assertEquals(EN_US, main.currentSource);
        assertEquals(ES_ES, main.currentTarget);
    }

    /** The left drawer's list: v shown, g gone, for each row and divider. */
    private static String shown(MainActivity main, int list) {
        ViewGroup rows = (ViewGroup) main.findViewById(R.id.lang_menu1).findViewById(list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // One letter per child, rows and dividers alike, in layout order.
            out.append(rows.getChildAt(i).getVisibility() == G ? 'g' : 'v');
        }
        return out.toString();
    }

    @Test
    public void selectorHidesOneRowAndShowsThePreviousAgain() throws Exception {
        MainActivity main = start();
        // Rows are at even positions and dividers at odd ones: "vvvvggv" hides child 4, the es_ES
        // row, and the divider after it.
        assertEquals("vvvvggv", shown(main, R.id.langs_recogn));
        main.leftSelector.selectLanguage(FR_FR);
        // Choosing fr_FR on the left shows es_ES again and hides fr_FR, the single child of the
        // other list.
        assertEquals("vvvvvvv", shown(main, R.id.langs_recogn));
        assertEquals("g", shown(main, R.id.langs_nonrecogn));
        main.leftSelector.selectLanguage(EN_US);
        assertEquals("v", shown(main, R.id.langs_nonrecogn));
        // en_US is row 0, so it goes together with the divider that follows it.
        assertEquals("ggvvvvv", shown(main, R.id.langs_recogn));
        main.leftSelector.selectLanguage(ES_MX);
        // es_MX is the last row, so the divider before it (child 5) goes with it.
        assertEquals("vvvvvgg", shown(main, R.id.langs_recogn));
        main.leftSelector.selectLanguage(new Language("de_DE"));
        // de_DE has no row in this drawer, so the previously hidden row comes back and nothing is
        // hidden.
        assertEquals("vvvvvvv", shown(main, R.id.langs_recogn));
    }

    @Test
    public void conversationKeepsOneLoadingAndOneOpenItem() throws Exception {
        MainActivity main = start();
        TooltipListController list = main.conversationAdapter;
        list.addItem(new Utterance("Hello", EN_US, true), false);
        // A finished item added as selected gets the open footer.
        assertEquals(V, part(main, 0, R.id.tooltip_footer));
        // a pending item loads (a spinner in its loading footer) and ignores taps
        list.addItem(new Utterance("Good morning", EN_US, true), true);
        ViewGroup loading = (ViewGroup) bubble(main, 1).findViewById(R.id.tooltip_footer_loading);
        assertEquals(V, loading.getVisibility());
        // The loading footer's first child holds one view, the spinner.
        assertEquals(1, ((ViewGroup) loading.getChildAt(0)).getChildCount());
        bubble(main, 1).findViewById(R.id.tooltip_body).performClick();
        // A tap on a pending item does not open its footer; item 0 keeps it.
        assertEquals(G, part(main, 1, R.id.tooltip_footer));
        assertEquals(V, part(main, 0, R.id.tooltip_footer));
        // a new selected item takes the open footer and ends the loading
        list.addItem(new Utterance("Buenos días", ES_ES, false, (byte) 0), false);
        assertEquals(G, part(main, 1, R.id.tooltip_footer_loading));
        assertEquals(G, part(main, 0, R.id.tooltip_footer));
        assertEquals(V, part(main, 2, R.id.tooltip_footer));
        // A tap on a finished item moves the single open footer to it.
        bubble(main, 1).findViewById(R.id.tooltip_body).performClick(); // a tap moves the open footer
        assertEquals(V, part(main, 1, R.id.tooltip_footer));
        assertEquals(G, part(main, 2, R.id.tooltip_footer));
    }
}
