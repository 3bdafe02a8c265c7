/*
 * Drives the app's in-app purchase flow under Robolectric. Each UI test launches MainActivity
 * through TestApp, reads the remaining-use labels in both language drawers, and answers the
 * dialogs that the purchase code shows. The helpers row, text, dialog, message and answer turn
 * view ids and the latest AlertDialog into plain strings, so each test asserts only on what the
 * user would see. Tests that assign BillingService.marketService or call
 * StoreBillingStandIn.setSelling change static state that the purchase code reads on its next
 * request. The last two tests skip the screen: one checks PurchaseDatabase against the raw
 * purchase.db tables, the other checks how PurchaseController parses the service's answers.
 */
package eu.dalmelor.lyngo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.IMarketBillingService;

import eu.dalmelor.lyngo.billing.PurchaseDatabase;
import eu.dalmelor.lyngo.billing.PurchaseState;
import eu.dalmelor.lyngo.data.Settings;
import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.net.HttpMethod;
import eu.dalmelor.lyngo.net.Request;
import eu.dalmelor.lyngo.net.RequestType;
import eu.dalmelor.lyngo.purchase.PurchaseController;
import eu.dalmelor.lyngofree.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StoreBillingStandIn;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * es_MX is the language that the launched app shows with no uses left, so every blocked or
     * buying path in these tests goes through it.
     */
    private static final Language MX = new Language("es_MX");
    /**
     * The expected texts must match the app's strings character for character, because message()
     * compares the whole dialog message with assertEquals.
     */
    private static final String SUPPORT_US = "You have no uses of Spanish (Mexico) left. "
            + "Buy more uses of Spanish (Mexico) for only $0.99 and support our work.";
    private static final String CANCELLED = "The purchase was cancelled.";
    private static final String FAILED = "The purchase failed. You have not been charged.";
    private static final String SUCCESS = "Thank you! Your purchase is complete.";
    private static final String PROBLEM = "Your purchase could not be confirmed yet. It will be updated later.";

    /** The row of a language in a drawer (R.id.lang_menu1 or 2). */
    private static View row(MainActivity main, int menu, String code) {
        // Recognised languages are searched before the others. A code found in neither list fails
        // the test with the code as its message.
        for (int list : new int[] { R.id.langs_recogn, R.id.langs_nonrecogn }) {
            LinearLayout rows = (LinearLayout) main.findViewById(menu).findViewById(list);
            // Only even-indexed children are read as rows and cast to a Language tag; the children
            // between them are never touched.
            for (int i = 0; i < rows.getChildCount(); i += 2) {
                if (code.equals(((Language) rows.getChildAt(i).getTag()).getCode())) {
                    return rows.getChildAt(i);
                }
            }
        }
        throw new AssertionError(code);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        // The latest AlertDialog can already be dismissed, so isShowing filters out a closed one.
        // A null result means no dialog is on screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The message of the dialog on top, or null when none shows. */
    private static String message() {
        // String.valueOf turns a null message into the text "null", so only a missing dialog makes
        // this method return null.
        return dialog() == null ? null : String.valueOf(shadowOf(dialog()).getMessage());
    }

    /** Waits for the dialog with this message, then closes it with the given button. */
    private static void answer(String expected, int button) {
        // Dialogs raised by background work appear only later, so the wait must come before the
        // message is compared.
        TestApp.idleUntil(() -> message() != null);
        assertEquals(expected, message());
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog closes through its handler
    }

    /** Job 1: each row of both drawers shows its language's count and label. */
    @Test
    public void drawerRowsShowTheRemainingCounts() throws Exception {
        MainActivity main = TestApp.launch();
        // The red resource colour is the reference for telling an empty language's label from a
        // normal one.
        int red = main.getResources().getColor(R.color.red);
        for (int menu : new int[] { R.id.lang_menu1, R.id.lang_menu2 }) {
            View gb = row(main, menu, "en_GB");
            // Count and label are joined so that one check covers both: one use reads "use", any
            // other count reads "uses".
            assertEquals("1 use left", text(gb, R.id.credits) + " " + text(gb, R.id.credits_desc));
            View us = row(main, menu, "en_US");
            assertEquals("50 uses left", text(us, R.id.credits) + " " + text(us, R.id.credits_desc));
            // en_US has uses left, so its label must not be red; only the empty es_MX label below
            // is red.
            assertTrue(((TextView) us.findViewById(R.id.credits_desc)).getCurrentTextColor() != red);
            View mx = row(main, menu, "es_MX");
            assertEquals("0 uses left. Buy the full version", text(mx, R.id.credits) + " " + text(mx, R.id.credits_desc));
            assertEquals(red, ((TextView) mx.findViewById(R.id.credits_desc)).getCurrentTextColor());
            assertEquals(View.VISIBLE, mx.findViewById(R.id.purchase).getVisibility());
            // fr_FR is unlimited (-1): neither count nor buy button shows.
            View fr = row(main, menu, "fr_FR");
            // INVISIBLE, unlike GONE, keeps the views' layout space, so unlimited rows keep the
            // same height as the others.
            assertEquals(View.INVISIBLE, fr.findViewById(R.id.credits_layout).getVisibility());
            assertEquals(View.INVISIBLE, fr.findViewById(R.id.purchase).getVisibility());
        }
    }

    /** Job 2: at 0 left, the source panel (keyboard, camera, file), voice and speaking are blocked. */
    @Test
    public void atZeroLeftInputAndSpeakingShowThePurchaseDialogAndStartNothing() throws Exception {
        MainActivity main = TestApp.launch();
        // Tapping the row in the left drawer makes es_MX the left language, which handle1,
        // toggleInput and the left selector then use.
        row(main, R.id.lang_menu1, "es_MX").performClick();
        // Each Runnable is one way of starting a blocked action. The loop checks that each one
        // shows the same purchase dialog and leaves the same state behind.
        List<Runnable> starts = new ArrayList<Runnable>();
        starts.add(() -> main.findViewById(R.id.handle1).performClick()); // tap: the source panel
        starts.add(() -> main.toggleInput(true, main.leftSelector, main.rightSelector)); // long press: voice
        starts.add(() -> assertFalse(main.speakPhrase(MX, "hola")));
        for (Runnable start : starts) {
            start.run();
            assertEquals(SUPPORT_US, message());
            assertEquals("Support us", String.valueOf(shadowOf(dialog()).getTitle()));
            assertTrue(dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().startsWith("Buy for only"));
            // After "No thanks" the checks below prove that the blocked action started nothing: no
            // activity, no source panel, and the state still WAITING.
            answer(SUPPORT_US, AlertDialog.BUTTON_NEGATIVE); // No thanks
            assertNull(message());
            assertNull(shadowOf(main).getNextStartedActivity());
            assertFalse(main.findViewById(R.id.source_select).isShown());
            assertEquals(RecognitionState.WAITING, main.state);
        }
        // With one use left (en_GB) the source panel opens and no dialog shows.
        row(main, R.id.lang_menu1, "en_GB").performClick();
        main.findViewById(R.id.handle1).performClick();
        assertNull(message());
        assertTrue(main.findViewById(R.id.source_select).isShown());
    }

    /** Job 3: Buy in the dialog asks the store, which answers unpaid: the purchase was cancelled. */
    @Test
    public void buyInThePurchaseDialogEndsInTheStoresUnpaidAnswer() throws Exception {
        MainActivity main = TestApp.launch();
        row(main, R.id.lang_menu1, "es_MX").performClick();
        main.findViewById(R.id.handle1).performClick();
        // The positive button is Buy; the store then answers and the cancellation dialog is closed
        // with its single neutral button.
        answer(SUPPORT_US, AlertDialog.BUTTON_POSITIVE);
        answer(CANCELLED, AlertDialog.BUTTON_NEUTRAL);
        assertNull(message());
        // A cancelled purchase leaves the count at zero.
        assertEquals("0", text(row(main, R.id.lang_menu1, "es_MX"), R.id.credits));
    }

    /** Job 3: a store that refuses at once gives the failure dialog; Yes retries the same language, No closes. */
    @Test
    public void refusedPurchaseShowsTheFailureDialogWhoseYesRetries() throws Exception {
        MainActivity main = TestApp.launch();
        List<String> asked = new ArrayList<String>();
        // The stub takes the place of the store's billing service. asked records each request's
        // type and its payload, which names the language being bought.
        BillingService.marketService = new IMarketBillingService.Stub() {
            @Override
            public Bundle sendBillingRequest(Bundle request) {
                asked.add(request.getString("BILLING_REQUEST") + " " + request.getString("DEVELOPER_PAYLOAD"));
                Bundle response = new Bundle();
                response.putInt("RESPONSE_CODE", 4); // RESULT_ITEM_UNAVAILABLE, no buy page
                return response;
            }
        };
        // The buy button is pressed in the right drawer here, so the purchase starts from either
        // drawer.
        row(main, R.id.lang_menu2, "es_MX").findViewById(R.id.purchase).performClick();
        // Yes on the failure dialog sends a second request, which fails again; that second dialog
        // is then closed with No.
        answer(FAILED, AlertDialog.BUTTON_POSITIVE);
        answer(FAILED, AlertDialog.BUTTON_NEGATIVE);
        assertNull(message());
        // Exactly two requests for es_MX: the first one and the single retry. No sends nothing.
        assertEquals("[REQUEST_PURCHASE es_MX, REQUEST_PURCHASE es_MX]", asked.toString());
    }

    /** Job 3: without the store's billing service the start-up check says in-app purchases are unavailable. */
    @Test
    public void withoutTheStoreStartUpSaysBillingIsUnavailable() throws Exception {
        // Marking the store's bind action unbindable makes binding to it fail, so the check at
        // start-up finds no billing service.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(StoreBillingStandIn.bindIntent().getAction());
        TestApp.launch();
        // The dialog appears during launch with no tap; the test only confirms its text and closes
        // it.
        answer("In-app purchases are not available on this device.", AlertDialog.BUTTON_NEUTRAL);
    }

    /** Job 4: a store that sells: the order is recorded, the service adds 50 credits, both drawers show them. */
    @Test
    public void boughtCreditsAreAddedToTheLanguageInBothDrawers() throws Exception {
        MainActivity main = TestApp.launch();
        // With selling on, StoreBillingStandIn completes the order instead of answering unpaid as
        // in the cancelled test.
        StoreBillingStandIn.setSelling(true);
        row(main, R.id.lang_menu1, "es_MX").findViewById(R.id.purchase).performClick();
        // Either outcome ends the wait, so a PROBLEM answer fails at the next assertEquals with a
        // readable difference instead of timing out.
        TestApp.idleUntil(() -> SUCCESS.equals(message()) || PROBLEM.equals(message()));
        answer(SUCCESS, AlertDialog.BUTTON_NEUTRAL);
        // es_MX went from 0 to 0 + 50 = 50.
        assertEquals(50, Settings.load(main).getRemainingCount(MX));
        for (int menu : new int[] { R.id.lang_menu1, R.id.lang_menu2 }) {
            View mx = row(main, menu, "es_MX");
            assertEquals("50 uses left", text(mx, R.id.credits) + " " + text(mx, R.id.credits_desc));
        }
        // Opens the app's own purchase.db directly; flag 0 is OPEN_READWRITE.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("purchase.db").getPath(), null, 0);
        // Product "100" is the item id that the store's buy page carries for es_MX, as
        // theStoresBuyPageOpens shows.
        try (Cursor c = db.rawQuery("SELECT h.state, p.quantity, h.developerPayload FROM history h, purchased p "
                + "WHERE h.productId = p._id AND p._id = ?", new String[] { "100" })) {
            assertTrue(c.moveToFirst());
            // The state column stores the enum's ordinal, the quantity is 1 for one order, and the
            // payload carries the language code.
            assertEquals(PurchaseState.PURCHASED.ordinal() + " 1 es_MX", c.getInt(0) + " " + c.getInt(1) + " " + c.getString(2));
        }
        db.close();
        // The service counts no unlimited language, so its answer for fr_FR is not "success:N".
        main.requestPurchase(new Language("fr_FR"));
        // The loading_data progress dialog shows first, so the wait skips it and stops at the real
        // answer.
        TestApp.idleUntil(() -> message() != null && !message().equals(main.getString(R.string.loading_data)));
        answer(PROBLEM, AlertDialog.BUTTON_NEUTRAL);
    }

    /** Job 5: the store's PURCHASE_INTENT opens its buy page for the item. */
    @Test
    public void theStoresBuyPageOpens() throws Exception {
        MainActivity main = TestApp.launch();
        row(main, R.id.lang_menu1, "es_MX").findViewById(R.id.purchase).performClick();
        // A non-null IntentSender request means the app launched the store's PURCHASE_INTENT;
        // Robolectric then records the activity it opens.
        assertTrue(shadowOf(main).getLastIntentSenderRequest() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.vending.billing.PURCHASE", page.getAction());
        assertEquals("100", page.getStringExtra("ITEM_ID"));
    }

    /** Refunded orders count, cancelled ones don't, a repeated order replaces its row; 0 drops the product. */
    @Test
    public void purchaseDatabaseCountsEachOrderOnce() {
        // PurchaseDatabase opens the same purchase.db file that is queried raw below.
        PurchaseDatabase db = new PurchaseDatabase(RuntimeEnvironment.getApplication());
        // Each return value is the product's count after the call: o1 bought gives 1, o2 refunded
        // still counts (2), o3 cancelled adds nothing (2), o1 again replaces its row (2), o4 is
        // another product (1), o2 now cancelled drops product 100 to 1, and o1 cancelled drops it
        // to 0.
        assertEquals(1, db.recordPurchase("o1", "100", PurchaseState.PURCHASED, 1L, null));
        assertEquals(2, db.recordPurchase("o2", "100", PurchaseState.REFUNDED, 2L, null));
        assertEquals(2, db.recordPurchase("o3", "100", PurchaseState.CANCELED, 3L, null));
        assertEquals(2, db.recordPurchase("o1", "100", PurchaseState.PURCHASED, 1L, null));
        assertEquals(1, db.recordPurchase("o4", "200", PurchaseState.PURCHASED, 4L, null));
        assertEquals(1, db.recordPurchase("o2", "100", PurchaseState.CANCELED, 2L, null));
        assertEquals(0, db.recordPurchase("o1", "100", PurchaseState.CANCELED, 1L, null));
        db.close();
        // Reopened raw after close() to read what the purchased table really holds.
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("purchase.db").getPath(), null, 0);
        try (Cursor c = sql.rawQuery("SELECT _id, quantity FROM purchased", null)) {
            assertTrue(c.moveToFirst());
            // Product 100 reached zero and lost its row, so only product 200 remains, with
            // quantity 1.
            assertEquals("200 1", c.getString(0) + " " + c.getInt(1));
            assertFalse(c.moveToNext());
        }
        sql.close();
    }

    /** Only a BUY_ITEM answer "success:N" with N > 0 adds credits; every other answer says so. */
    @Test
    public void purchaseControllerParsesTheServiceAnswer() throws Exception {
        MainActivity main = TestApp.launch();
        // The override only sets item, so no store request is sent; onSuccess later credits that
        // language.
        PurchaseController controller = new PurchaseController(main) {
            @Override
            public void startPurchase(Language l) {
                item = l;
            }
        };
        controller.startPurchase(MX);
        // The BUY_ITEM type marks the answer as belonging to a purchase. The empty path is never
        // requested.
        Request buy = new Request(RequestType.BUY_ITEM, HttpMethod.GET, "");
        // "success:7" adds 7 to es_MX's 0, and the right drawer shows 7.
        controller.onSuccess("success:7", buy);
        answer(SUCCESS, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("7", text(row(main, R.id.lang_menu2, "es_MX"), R.id.credits));
        // Zero, a negative count, a non-matching answer and an empty one each give the problem
        // dialog and add nothing.
        for (String other : new String[] { "success:0", "success:-3", "error", "" }) {
            controller.onSuccess(other, buy);
            answer(PROBLEM, AlertDialog.BUTTON_NEUTRAL);
        }
        // A failed request shows the same problem dialog.
        controller.onError();
        answer(PROBLEM, AlertDialog.BUTTON_NEUTRAL);
        // An answer to another request only closes the progress dialog.
        controller.onSuccess("success:5", new Request(RequestType.LIMIT_UPDATE, HttpMethod.GET, ""));
        assertNull(message());
        // Still 7: none of the answers after the first one changed the count.
        assertEquals(7, Settings.load(main).getRemainingCount(MX));
    }
}
