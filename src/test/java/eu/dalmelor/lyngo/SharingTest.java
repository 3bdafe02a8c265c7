/*
 * Exercises the share button on conversation bubbles and the promo block in the language drawers.
 * Bubbles are added straight to conversationAdapter, and the share dialog's rows are chosen by
 * index: 0 copies, 1 posts through the Facebook class, 2 tweets. Posts are read back from
 * Facebook.posts() and tweets from TwitterStandIn.statuses(), so checks count the matching
 * messages rather than expect an empty list. Refusing sign-in is a static switch on Facebook, and
 * each test that sets it turns it back off in a finally block so later tests can sign in.
 */
package eu.dalmelor.lyngo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;

import eu.dalmelor.lyngo.data.Settings;
import eu.dalmelor.lyngo.model.Utterance;
import eu.dalmelor.lyngo.share.twitter.PrepareRequestTokenActivity;
import eu.dalmelor.lyngofree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TwitterStandIn;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    /** Adds a bubble with the text to the conversation and returns its share button. */
    private static View shareButton(MainActivity main, String text) {
        // The new utterance goes on the left language and is appended as the last item.
        main.conversationAdapter.addItem(new Utterance(text, main.leftLanguage, false), false);
        // The new item's position in the adapter, counted from zero.
        int index = main.conversationAdapter.size() - 1;
        ListView list = (ListView) main.findViewById(R.id.list);
        // Each list row holds two bubbles, so item index / 2 picks the row and index % 2 the
        // child. For example, item 3 is the second bubble of row 1. A null convertView makes the
        // adapter build a fresh row.
        View row = list.getAdapter().getView(index / 2, null, list);
        return ((ViewGroup) row).getChildAt(index % 2).findViewById(R.id.share_button);
    }

    /** Shares a new bubble's text to the dialog's row (0 clipboard, 1 Facebook, 2 Twitter). */
    private static void share(MainActivity main, String text, int row) {
        shareButton(main, text).performClick();
        // Picks the target row in the share dialog that the click just opened.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(row);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void shareButtonOpensDialogWithThreeTargetsUnlessDisabled() throws Exception {
        MainActivity main = TestApp.launch();
        View button = shareButton(main, "Where is the station?");
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The labels are read from the dialog adapter's own item views, in display order.
        ListView targets = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < targets.getAdapter().getCount(); i++) {
            labels.append(text(targets.getAdapter().getView(i, null, targets), R.id.text)).append(';');
        }
        assertEquals("Copy to clipboard;Facebook;Twitter;", labels.toString());

        // disable_share is read when an activity is created, so a new MainActivity is built to see
        // it; the open one keeps its button.
        Settings.load(main).putString("disable_share", "1");
        MainActivity disabled = Robolectric.buildActivity(MainActivity.class).setup().get();
        // GONE, not just invisible: the button takes no space when sharing is off.
        assertEquals(View.GONE, shareButton(disabled, "Hello").getVisibility());
    }

    @Test
    public void clipboardCopiesTheText() throws Exception {
        MainActivity main = TestApp.launch();
        share(main, "Where is the station?", 0);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Where is the station?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast confirms the copy to the user.
        assertEquals("Text copied to the clipboard", ShadowToast.getTextOfLatestToast());
    }

    private static boolean posted(String message) {
        return posts(message) > 0;
    }

    private static long posts(String message) {
        // Locks the list returned by posts() while it is streamed, since posting can add to it
        // from other threads.
        synchronized (Facebook.posts()) {
            // Counts exact message matches, so a post sent twice counts as 2.
            return Facebook.posts().stream().filter(b -> message.equals(b.getString("message"))).count();
        }
    }

    @Test
    public void facebookSignsInThenPostsAndRestoresTheSavedSession() throws Exception {
        MainActivity main = TestApp.launch();
        // A fresh launch with no saved token has no valid session.
        assertFalse(main.facebookSession.getFacebook().isSessionValid());
        // A promo screen opened and closed leaves nothing behind that overwrites the saved session.
        Robolectric.buildActivity(PromoActivity.class).setup().destroy();
        // A declined sign-in drops its bubble; the next sign-in posts only its own.
        Facebook.refuseSignIn(true);
        share(main, "fb declined", 1);
        Facebook.refuseSignIn(false);
        share(main, "fb first", 1);
        // Waits for both the post and the "Shared" toast, so the whole sign-in and post round has
        // finished.
        TestApp.idleUntil(() -> posted("fb first") && "Shared".equals(ShadowToast.getTextOfLatestToast()));
        // The token is saved in the facebook-session preferences; a later screen restores the
        // session from there.
        assertTrue(main.getSharedPreferences("facebook-session", 0).contains("access_token"));

        // A later sign-in posts its own bubble and neither earlier one again.
        main.facebookSession.getFacebook().setAccessToken(null);
        share(main, "fb later", 1);
        TestApp.idleUntil(() -> posted("fb later"));
        // The wait above ends on the wanted post alone, so this pause leaves time for any repeated
        // post to arrive before counting.
        Thread.sleep(300);
        assertEquals(0, posts("fb declined"));
        assertEquals(1, posts("fb first"));
        assertEquals(1, posts("fb later"));

        // A new screen restores the saved session, so the post needs no sign-in (which is refused now).
        Facebook.refuseSignIn(true);
        // The finally turns refusal off again even if an assertion fails, so later tests can still
        // sign in.
        try {
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The new activity's session is valid straight from the saved token, before any share.
            assertTrue(again.facebookSession.getFacebook().isSessionValid());
            share(again, "fb second", 1);
            TestApp.idleUntil(() -> posted("fb second"));
        } finally {
            Facebook.refuseSignIn(false);
        }
    }

    @Test
    public void twitterSignsInWithOAuthThenTweetsDirectly() throws Exception {
        MainActivity main = TestApp.launch();
        // With no saved token, sharing to Twitter starts the sign-in activity and hands it the
        // bubble's text.
        share(main, "tweet first", 2);
        Intent start = TestApp.nextStarted(PrepareRequestTokenActivity.class);
        assertEquals("tweet first", start.getStringExtra("tweet_msg"));
        // The activity is built from the intent it was started with, so it sees tweet_msg.
        ActivityController<PrepareRequestTokenActivity> signIn =
                Robolectric.buildActivity(PrepareRequestTokenActivity.class, start).setup();
        // The authorise page opens in the browser; the user allows the app there.
        Intent[] browser = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled for.
        TestApp.idleUntil(() -> (browser[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        // The authorise page lies under the base URL in the lyngo.twitter.url system property.
        assertTrue(browser[0].getDataString().startsWith(System.getProperty("lyngo.twitter.url") + "oauth/authorize?"));
        // TwitterStandIn.approve gives the callback URL that the browser opens after the user
        // allows access.
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(TwitterStandIn.approve(browser[0].getDataString())));
        // The browser's callback reaches the waiting sign-in activity, not a new one.
        ActivityInfo target = main.getPackageManager().resolveActivity(callback, 0).activityInfo;
        assertEquals(PrepareRequestTokenActivity.class.getName(), target.name);
        // singleTask means the running instance receives the callback through onNewIntent, which
        // is why newIntent is used instead of building a new activity.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, target.launchMode);
        signIn.newIntent(callback);
        // The activity finishes once the callback is handled and the tweet is sent.
        TestApp.idleUntil(() -> signIn.get().isFinishing());
        assertTrue(TwitterStandIn.statuses().contains("tweet first"));
        // The saved token in defaultPrefs lets the next tweet skip sign-in.
        assertTrue(main.defaultPrefs.getString("oauth_token", "").length() > 0);

        // Old toasts are cleared so the "Shared" wait below cannot match the earlier share.
        ShadowToast.reset();
        share(main, "tweet second", 2);
        TestApp.idleUntil(() -> "Shared".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TwitterStandIn.statuses().contains("tweet second"));
        // No activity started: the second tweet needed no browser or sign-in screen.
        assertEquals(null, shadowOf(main.getApplication()).getNextStartedActivity());
    }

    @Test
    public void promoBlockOpensPromoOrTheStores() throws Exception {
        MainActivity main = TestApp.launch();
        for (int menu : new int[] { R.id.lang_menu1, R.id.lang_menu2 }) {
            // The same promo block appears in both drawers with the same text.
            View promo = main.findViewById(menu).findViewById(R.id.promo);
            assertEquals(View.VISIBLE, promo.getVisibility());
            assertEquals("Get more languages: share Lyngo for a free trial or buy the full version.",
                    text(promo, R.id.promo_text));
        }
        View promo = main.findViewById(R.id.lang_menu1).findViewById(R.id.promo);
        // The free button opens the promo screen; nextStarted checks which activity was started.
        promo.findViewById(R.id.promo_free).performClick();
        TestApp.nextStarted(PromoActivity.class);
        // The paid button opens the store page for the full app.
        promo.findViewById(R.id.promo_paid).performClick();
        assertEquals("market://details?id=eu.dalmelor.lyngo",
                shadowOf(main.getApplication()).getNextStartedActivity().getDataString());

        // With promo_device a promo dialog opens at start, its free button leading to the Samsung store.
        Settings.load(main).putSetting("promo_device", "1");
        MainActivity device = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog's free button is kept so it can be pressed again below without store apps.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.promo_free);
        dialog.performClick();
        assertEquals("samsungapps://ProductDetail/eu.dalmelor.lyngo",
                shadowOf(device.getApplication()).getNextStartedActivity().getDataString());

        // Without the store apps each button says so.
        shadowOf(main.getApplication()).checkActivities(true);
        dialog.performClick();
        assertEquals("Samsung Apps is not installed on this device.", ShadowToast.getTextOfLatestToast());
        // The drawer's paid button gets the same treatment with its own store's name.
        promo.findViewById(R.id.promo_paid).performClick();
        assertEquals("Google Play is not installed on this device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promoShareReloadsWithTheTrialOrSaysItFailed() throws Exception {
        MainActivity main = TestApp.launch();
        // The free button in the left drawer starts the promo screen.
        main.findViewById(R.id.lang_menu1).findViewById(R.id.promo_free).performClick();
        Intent intent = TestApp.nextStarted(PromoActivity.class);

        // The promo screen is built from the exact intent main started, so its result can be fed
        // back to main.
        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class, intent).setup().get();
        ((EditText) promo.findViewById(R.id.promo_share_user)).setText("Ann");
        // Sharing posts through Facebook; posted("Ann") below shows that the post's message is
        // exactly the typed name.
        promo.findViewById(R.id.promo_share_button).performClick();
        TestApp.idleUntil(promo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(promo).getResultCode());
        assertTrue(posted("Ann"));

        // The count before the trial is kept to show that the reload leaves it unchanged.
        int credits = Settings.load(main).getRemainingCount(main.leftLanguage);
        // The promo's result is delivered as if the screen had returned. main then stores the
        // trial and finishes to reload.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(promo).getResultIntent());
        assertTrue(main.isFinishing());
        assertEquals("trial_week", main.appPrefs.getString("trial", null));
        // The reload goes through LoadingActivity, which in turn starts the new MainActivity.
        Robolectric.buildActivity(LoadingActivity.class, TestApp.nextStarted(LoadingActivity.class)).setup();
        MainActivity reloaded = Robolectric.buildActivity(MainActivity.class,
                TestApp.nextStarted(MainActivity.class)).setup().get();
        assertEquals("Your free trial is active. Buy the full version to keep all languages.",
                text(reloaded.findViewById(R.id.lang_menu2), R.id.promo_text));
        assertEquals(credits, Settings.load(reloaded).getRemainingCount(reloaded.leftLanguage));

        // Signed out, a refused sign-in leaves the promo open and says so.
        main.getSharedPreferences("facebook-session", 0).edit().clear().commit();
        Facebook.refuseSignIn(true);
        try {
            PromoActivity refused = Robolectric.buildActivity(PromoActivity.class, intent).setup().get();
            refused.findViewById(R.id.promo_share_button).performClick();
            TestApp.idleUntil(() -> "Sharing failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
            // After the refusal the promo screen stays open so the user can try again.
            assertFalse(refused.isFinishing());
        } finally {
            Facebook.refuseSignIn(false);
        }
    }
}
