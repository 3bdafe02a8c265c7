/*
 * Screen where the user marks the part of an image to read. The picture from the "uri" extra
 * becomes the background of a pen canvas, the user paints over the text with a translucent marker,
 * and Recognize runs OcrTask on a worker thread. The task writes the crop and reads the text
 * through the static croppedImagePath and resultFilePath, then calls onOcrResult, which opens
 * EditActivity in confirm mode. The confirmed text goes back to the caller as the "result" extra
 * with RESULT_OK; a cancel, a load failure or empty text gives RESULT_CANCELED.
 */
package eu.dalmelor.lyngo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spensdk.SCanvasView;
import com.samsung.spensdk.applistener.SCanvasInitializeListener;

import eu.dalmelor.lyngo.controls.MenuButton;
import eu.dalmelor.lyngo.controls.ProgressCircle;
import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngofree.R;

import java.io.File;

public class OcrActivity extends Activity
{
    /**
     * Source image from the "uri" extra. CanvasInitListener reads it once the canvas is ready.
     */
    Uri imageUri;
    /**
     * Decoded full-size image. Rotation replaces it, OcrTask uses it as the source to crop, and
     * onDestroy recycles it.
     */
    Bitmap bitmap;
    /**
     * Built from the "lang" extra. Its code picks the flag icon, and its display name is sent as
     * the OCR language.
     */
    Language ocrLanguage;
    ProgressDialog progressDialog;

    private Button recognizeButton;
    private Button cancelButton;

    ProgressCircle progressCircle;
    private SeekBar strokeSeekBar;

    /**
     * Shared by the marker and erase buttons; it tells them apart by the clicked view.
     */
    final private View.OnClickListener toolClickListener = new StrokeToggleListener(this);

    MenuButton undoButton, markerButton, eraseButton;
    private MenuButton redoButton;

    private final View.OnClickListener undoRedoListener = new UndoRedoListener(this);

    final private SCanvasInitializeListener canvasInitListener = new CanvasInitListener(this);

    SCanvasView canvasView;
    /**
     * Stroke settings shared by the tool and width listeners, which change them and re-apply them
     * to the canvas.
     */
    SettingStrokeInfo strokeInfo;

    /**
     * Static so OcrTask can reach them. onCreate sets them before any recognition can start.
     */
    static String croppedImagePath, resultFilePath;

    /**
     * Creates a folder named after the package under external storage if it does not exist, and
     * returns the path of the given file inside it.
     */
    private static String buildFilePath(Context ctx, String file){
        final File local = new File(Environment.getExternalStorageDirectory(), ctx.getPackageName());
        if (!local.exists()){
            local.mkdir();
        }
        return local.getPath() + File.separator + file;
    }

    /**
     * Common exit for recognition, cancel and load failure. It deletes the result file and closes
     * the progress dialog. Then it either cancels (for null text or text of at most one character)
     * or opens EditActivity for confirmation with request code 0.
     */
    final void onOcrResult(String recognized){
        if (resultFilePath != null) new File(resultFilePath).delete();
        if (progressDialog != null) progressDialog.dismiss();
        if (recognized == null || recognized.length() <= 1) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }else{
            Intent editIntent = new Intent(this, EditActivity.class);
            editIntent.putExtra("string", recognized);
            editIntent.putExtra("confirmMode", true);
            startActivityForResult(editIntent, 0);
        }
    }

    @Override
    protected void onActivityResult(final int req, final int res, final Intent data)
    {
        switch (req)
        {
            // Only an OK from the confirmation screen is forwarded. For any other result code the
            // OCR screen stays open.
            case 0:
                if (res == RESULT_OK) {
                    final Intent result = new Intent();
                    result.putExtra("result", data.getExtras().getString("result"));
                    setResult(Activity.RESULT_OK, result);
                    finish();
                }
        }
    }

    @Override
    public void onCreate(Bundle ignored)
    {
        super.onCreate(ignored);

        final Bundle params = this.getIntent().getExtras();
        if (params != null){
            imageUri = params.getParcelable("uri");
            ocrLanguage = new Language(params.getString("lang"));
        }else{
            // Without extras there is nothing to recognize, so the screen exits as cancelled
            // before any layout is set.
            onOcrResult(null);
            return;
        }

        this.setContentView(R.layout.ocr);

        // Stays up until CanvasInitListener has loaded the image.
        progressDialog = ProgressDialog.show(this, "", this.getString(R.string.loading_data));

        croppedImagePath = buildFilePath(this, "lyngo_cropped.jpg");
        resultFilePath =  buildFilePath(this, "ocr_result.txt");

        // Marker settings: style 2, orange, width 35 and alpha 128, a half-transparent stroke over
        // the text.
        strokeInfo = new SettingStrokeInfo();
        strokeInfo.setStrokeStyle(2);
        strokeInfo.setStrokeColor(this.getResources().getColor(R.color.orange));
        strokeInfo.setStrokeWidth(35f);
        strokeInfo.setStrokeAlpha(128);

        this.undoButton = (MenuButton) findViewById(R.id.button_undo);
        this.undoButton.setOnClickListener(undoRedoListener);

        this.redoButton = (MenuButton) findViewById(R.id.button_redo);
        this.redoButton.setOnClickListener(undoRedoListener);

        this.eraseButton = (MenuButton) findViewById(R.id.button_erase);
        this.eraseButton.setOnClickListener(toolClickListener);

        this.markerButton = (MenuButton) findViewById(R.id.button_marker);
        this.markerButton.setOnClickListener(toolClickListener);
        // Selects the marker tool at start. canvasView is still null here, so only the button
        // states change.
        this.toolClickListener.onClick(markerButton);

        recognizeButton = (Button) findViewById(R.id.button_recognize);
        // Looks up a drawable named flag_ plus the lower-case language code. A result of 0 means
        // there is none, and the button gets no icon.
        int resId = this.getResources().getIdentifier("flag_" + ocrLanguage.getCode().toLowerCase(),
										  "drawable", this.getPackageName());
        if (resId != 0)
        {
            Drawable flag = this.getResources().getDrawable(resId);
            // Draws the flag at half its intrinsic size.
            flag.setBounds(0, 0, (int)(flag.getIntrinsicWidth()*0.5), (int)(flag.getIntrinsicHeight()*0.5));
            recognizeButton.setCompoundDrawables(flag, null, null, null);
        }
        recognizeButton.setOnClickListener(new RecognizeClickListener(this));

        cancelButton = (Button) findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        progressCircle = (ProgressCircle) findViewById(R.id.circle_progress);
        strokeSeekBar = (SeekBar) findViewById(R.id.seek);
        strokeSeekBar.setMax(100);
        strokeSeekBar.setOnSeekBarChangeListener(new StrokeWidthListener(this));
        // Starting at 50 gives a stroke width of 50*71/100 = 35, the same as the initial width.
        strokeSeekBar.setProgress(50);

        this.canvasView = (SCanvasView) this.findViewById(R.id.edit);
        // Image loading and canvas sizing happen in this listener's onInitialized.
        this.canvasView.setSCanvasInitializeListener(this.canvasInitListener);
                                             
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ocr_activity_menu, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // A screen that finished in onCreate, with no picture given, has no canvas.
        if (this.canvasView == null) return;
        this.canvasView.setBGImage(null);
        this.canvasView.setOnTouchListener(null);
        this.canvasView.setOnClickListener(null);

        if (this.bitmap != null)
        {
            // Recycled only after the canvas has dropped it as its background.
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

   @Override
    public void onLowMemory()
    {
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        Bitmap temp;
        boolean res = false;
        switch (item.getItemId())
        {
            case R.id.option_erase:
                if (this.canvasView != null) this.canvasView.clearAll(true);
                res = true;
                break;
            case R.id.option_rotate_clock:
            case R.id.option_rotate_couter:
                // A clockwise turn is 90 degrees; the other item turns 270 degrees, a quarter turn
                // back.
                final int orientation = (item.getItemId() == R.id.option_rotate_clock)?90:270; // in degrees
                temp = this.bitmap;
                if (temp != null){
                    final Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);
                    this.bitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(),
                                                      temp.getHeight(), matrix, true);
                }
                // The old bitmap is freed only when a new one was made.
                if (this.bitmap != temp) {
                    temp.recycle();
                }
                // Refits the canvas to the rotated aspect, using the same rule as
                // CanvasInitListener. Strokes are cleared because they no longer line up with the
                // turned image.
                int w = bitmap.getWidth(), h = bitmap.getHeight(),
                        w1 = canvasView.getWidth(), h1 = canvasView.getHeight();
                final float hr = (float) w1 / (float) w, vr = (float) h1 / (float) h;
                if (h * hr <= h1) h1 = (int)(h*hr); else w1 = (int)(w*vr);
                this.canvasView.setCanvasSize(w1, h1);
                this.canvasView.clearAll(false);
                this.canvasView.setBGImage(this.bitmap);
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }
}
