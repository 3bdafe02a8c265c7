/*
 * Robolectric tests that drive the app's picture-to-text flow and its image helpers. MainActivity
 * opens a file picker or the camera, and the result starts OcrActivity with the picture. A finger
 * stroke marks the text, recognition sends the read line to EditActivity for confirmation, and the
 * confirmed text comes back to MainActivity as a source bubble and a translated bubble. Started
 * activities are only recorded by the shadows, so each result is passed back by hand with
 * receiveResult, in the same order the app would see them. The last test calls BitmapCropper
 * directly.
 */
package eu.dalmelor.lyngo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import eu.dalmelor.imaging.BitmapCropper;
import eu.dalmelor.imaging.errors.SelectionException;
import eu.dalmelor.lyngofree.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode makes Canvas drawing and getPixel work on real pixels, which the text
 * recognition and the mask checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrTest {

    /** A white PNG with a printed black line, under the app's cache dir, as a picker would hand it. */
    private static Uri picture(Activity activity, String line) throws Exception {
        // The 800 by 120 size is what the rotation check later expects to see swapped to 120 by
        // 800.
        Bitmap bitmap = Bitmap.createBitmap(800, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // A null line leaves the picture blank, which the tools test uses to reach the no-result
        // message.
        if (line != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(64);
            new Canvas(bitmap).drawText(line, 40, 84, paint);
        }
        // The file name is fixed, so each call overwrites the previous picture.
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Builds OcrActivity with the intent and waits until its canvas shows the picture. */
    private static OcrActivity ocr(Intent intent) {
        OcrActivity ocr = Robolectric.buildActivity(OcrActivity.class, intent).setup().get();
        // The picture loads in the background, so the test waits until the bitmap is set and the
        // progress dialog has closed before touching the canvas.
        TestApp.idleUntil(() -> ocr.bitmap != null && !ocr.progressDialog.isShowing());
        return ocr;
    }

    /** A finger stroke across the canvas at mid height, from one end of the picture to the other. */
    private static void mark(OcrActivity ocr) {
        View canvas = ocr.canvasView;
        // The stroke runs at mid height and stops 10 pixels short of each edge, so it crosses the
        // middle row that marked() scans.
        float y = canvas.getHeight() / 2f, x0 = 10, x1 = canvas.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t, so the view reads them as one gesture of down,
        // move and up.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y, 0));
    }

    private static boolean marked(OcrActivity ocr) {
        // Only the middle row of the mask is scanned, and any pixel with nonzero alpha counts as
        // marked.
        Bitmap mask = ocr.canvasView.getCanvasBitmap(true);
        for (int x = 0; x < mask.getWidth(); x++) {
            if (Color.alpha(mask.getPixel(x, mask.getHeight() / 2)) != 0) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the next activity started for a result, passing over others (the launcher's start of MainActivity). */
    private static IntentForResult started(Activity activity, String action) {
        // A one-element array lets the lambda store the match it finds.
        IntentForResult[] found = new IntentForResult[1];
        // Each poll takes the next recorded start and drops it if it does not match. Explicit
        // intents are matched by target class name and implicit ones by action.
        TestApp.idleUntil(() -> (found[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && action.equals(found[0].intent.getComponent() != null
                        ? found[0].intent.getComponent().getClassName() : found[0].intent.getAction()));
        return found[0];
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No dialog, a progress dialog or a dismissed dialog all give null, so the tests wait past
        // loading until a real message is showing.
        return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void ocrScreenOpenedWithoutAPictureFinishesCancelled() {
        // Only create runs, and with no extras the screen finishes during onCreate.
        ActivityController<OcrActivity> screen = Robolectric.buildActivity(OcrActivity.class).create();
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.get()).getResultCode());
        screen.destroy();
    }

    @Test
    public void pickedPictureMarkedIsReadConfirmedAndTranslatedIntoBubbles() throws Exception {
        MainActivity main = TestApp.launch();
        main.findViewById(R.id.handle1).performClick();
        main.findViewById(R.id.source_file).performClick();
        IntentForResult picker = started(main, Intent.ACTION_GET_CONTENT);
        // The picker is started with request code 236. The later assertions fix 8 for the OCR
        // screen and 235 for the camera.
        assertEquals(236, picker.requestCode);

        // The picker's result carries the picture's uri as its data.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(picture(main, "Where is the station")));
        IntentForResult opened = started(main, OcrActivity.class.getName());
        assertEquals(8, opened.requestCode);

        OcrActivity ocr = ocr(opened.intent);
        mark(ocr);
        ocr.findViewById(R.id.button_recognize).performClick();
        IntentForResult confirm = started(ocr, EditActivity.class.getName());
        // The recognized text is trimmed before the compare, since recognition can add whitespace
        // around the line.
        assertEquals("Where is the station", confirm.intent.getStringExtra("string").trim());

        EditActivity edit = Robolectric.buildActivity(EditActivity.class, confirm.intent).setup().get();
        edit.findViewById(R.id.button_ok).performClick();
        // EditActivity's result is forwarded to OcrActivity, which then finishes with its own
        // result for MainActivity.
        shadowOf(ocr).receiveResult(confirm.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(ocr.isFinishing());
        // The count is taken before the result arrives, so the new bubbles are found at index
        // shown and after.
        int shown = main.conversationAdapter.size(); // the tutorial's bubbles
        shadowOf(main).receiveResult(opened.intent, shadowOf(ocr).getResultCode(), shadowOf(ocr).getResultIntent());

        // Two bubbles are expected: the confirmed source line and its translation.
        TestApp.idleUntil(() -> main.conversationAdapter.size() == shown + 2);
        assertEquals("Where is the station", main.conversationAdapter.getItem(shown).getText());
        // apertium's Spanish for it, in the right-hand (es_ES) bubble
        assertEquals("es_ES", main.conversationAdapter.getItem(shown + 1).getLanguage().getCode());
        assertTrue(main.conversationAdapter.getItem(shown + 1).getText().startsWith("Dónde es la"));
    }

    @Test
    public void cameraButtonTakesAPhotoIntoTheAppsPhotoFileWhichOcrOpens() throws Exception {
        MainActivity main = TestApp.launch();
        main.findViewById(R.id.handle1).performClick();
        main.findViewById(R.id.source_camera).performClick();
        IntentForResult camera = started(main, MediaStore.ACTION_IMAGE_CAPTURE);
        assertEquals(235, camera.requestCode);
        assertEquals(View.GONE, main.findViewById(R.id.source_select).getVisibility());
        // the camera writes to EXTRA_OUTPUT and returns no data
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult opened = started(main, OcrActivity.class.getName());
        assertEquals(8, opened.requestCode);
        // The uri handed to the OCR screen is the same file the camera was told to write, along
        // with the source language code.
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), opened.intent.getParcelableExtra("uri"));
        assertEquals("en_US", opened.intent.getStringExtra("lang"));
    }

    @Test
    public void markingToolsMenuAndMessagesOfTheOcrScreen() throws Exception {
        MainActivity main = TestApp.launch();
        Intent intent = new Intent(main, OcrActivity.class).putExtra("uri", picture(main, null)).putExtra("lang", "en_US");
        OcrActivity ocr = ocr(intent);
        // The marker tool is selected when the screen opens.
        assertTrue(ocr.markerButton.isSelected());
        assertFalse(ocr.eraseButton.isSelected());

        // Recognizing with nothing marked shows the selection error.
        ocr.findViewById(R.id.button_recognize).performClick();
        TestApp.idleUntil(() -> dialogMessage() != null);
        assertEquals(ocr.getString(R.string.ocr_error_selection), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        mark(ocr);
        assertTrue(marked(ocr));
        ocr.undoButton.performClick();
        assertFalse(marked(ocr));
        ocr.findViewById(R.id.button_redo).performClick();
        assertTrue(marked(ocr));

        ocr.eraseButton.performClick();
        assertTrue(ocr.eraseButton.isSelected());
        assertFalse(ocr.markerButton.isSelected());
        // Erasing along the same path clears the middle row, and undo brings the marks back.
        mark(ocr);
        assertFalse(marked(ocr));
        ocr.undoButton.performClick();
        assertTrue(marked(ocr));
        ocr.markerButton.performClick();
        assertTrue(ocr.markerButton.isSelected());
        assertFalse(ocr.eraseButton.isSelected());

        // marked, but the picture holds no text
        ocr.findViewById(R.id.button_recognize).performClick();
        TestApp.idleUntil(() -> dialogMessage() != null);
        assertEquals(ocr.getString(R.string.ocr_error_noresult), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // The erase menu option clears the whole mask, not just one stroke.
        shadowOf(ocr).clickMenuItem(R.id.option_erase);
        assertFalse(marked(ocr));
        // A clockwise rotation swaps the picture from 800 by 120 to 120 by 800.
        shadowOf(ocr).clickMenuItem(R.id.option_rotate_clock);
        assertEquals(120, ocr.bitmap.getWidth());
        assertEquals(800, ocr.bitmap.getHeight());

        // Cancel finishes the screen with RESULT_CANCELED.
        ocr.findViewById(R.id.button_cancel).performClick();
        assertTrue(ocr.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ocr).getResultCode());
    }

    @Test
    public void cropperKeepsTheMarkedBoxWhitensTheRestAndRefusesAnEmptyMask() throws Exception {
        Bitmap source = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // A new ARGB_8888 bitmap is fully transparent, so as a mask it marks nothing and the crop
        // is refused.
        Bitmap mask = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        try {
            BitmapCropper.crop(source, mask);
            fail("empty mask cropped");
        } catch (SelectionException expected) {
        }
        // The marks at (2,3) and (5,7) give a box spanning x 2 to 5 and y 3 to 7, so the crop is 4
        // by 5. Its corners (0,0) and (3,4) are the marked source pixels and stay red. (1,1) maps
        // to source (3,4), which is inside the box but unmarked, so it turns white.
        mask.setPixel(2, 3, 0x80FF8000);
        mask.setPixel(5, 7, 0x80FF8000);
        Bitmap cropped = BitmapCropper.crop(source, mask);
        assertEquals(4, cropped.getWidth());
        assertEquals(5, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertEquals(Color.RED, cropped.getPixel(3, 4));
        assertEquals(Color.WHITE, cropped.getPixel(1, 1));
    }
}
