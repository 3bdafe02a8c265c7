package eu.dalmelor.lyngo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import eu.dalmelor.lyngo.controls.EditLayout;
import eu.dalmelor.lyngofree.R;

/**
 * Text editor for typed input, for editing a bubble ("string" and its index "no") and for
 * confirming recognized text ("confirmMode"). OK returns the text as "result" with "no"
 * unchanged; Cancel, Back or an empty text return nothing.
 */
public class EditActivity extends Activity implements View.OnClickListener {

    private EditText editText;

    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit);
        // Back pressed while the keyboard is up closes the editor, not only the keyboard.
        EditLayout.setActivity(this);

        Intent intent = getIntent();
        // -1 when the editor is opened for typed input rather than for a bubble; it is passed back
        // unchanged.
        index = intent.getIntExtra("no", -1);
        // Text to confirm is shown without raising the keyboard; typing and editing raise it.
        if(!intent.getBooleanExtra("confirmMode", false)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        editText = (EditText) findViewById(R.id.edit);
        String text = intent.getStringExtra("string");
        if(text != null) {
            editText.setText(text);
            // Puts the cursor at the end of the prefilled text.
            editText.setSelection(text.length());
        }
        findViewById(R.id.button_ok).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Surrounding whitespace is trimmed, so a text of only spaces counts as empty and returns
        // as cancelled.
        String text = editText.getText().toString().trim();
        if(v.getId() == R.id.button_ok && text.length() > 0) {
            Intent result = new Intent();
            result.putExtra("result", text);
            result.putExtra("no", index);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so EditLayout no longer holds the finished activity.
        EditLayout.setActivity(null);
    }
}
