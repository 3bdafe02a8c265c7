/*
 * Promo screen that asks the user to share. Tapping the button shares at once if the session is
 * valid; otherwise it logs in first, and sharing then runs on a PromoShareThread. The error toast
 * runnable is posted to handler, which is created on the main thread in onCreate. The screen
 * finishes with RESULT_OK after a share and with RESULT_CANCELED on Back.
 */
package eu.dalmelor.lyngo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import eu.dalmelor.lyngo.share.facebook.FacebookShare;
import eu.dalmelor.lyngofree.R;

public class PromoActivity extends Activity
{
    FacebookShare facebookSession;
    EditText userNameField;

    final void shareInBackground(){
        (new PromoShareThread(this)).start();
    }

    Handler handler;

    final void finishWithResult(final boolean success) {
        final Intent data = new Intent();
        if (success){
            setResult(RESULT_OK, data);
        }else{
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }

    final Runnable shareSuccessRunnable = new PromoShareToastRunnable(this);

    final Runnable shareErrorRunnable = new PromoErrorToastRunnable(this);    

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the session created in onCreate.
        facebookSession.release();
    }

    @Override
    protected void onActivityResult(final int req, final int res, final Intent data)
    {
        switch (req)
        {
            // Request code of the login flow. The result is handed to the session so authorization
            // can complete.
            case 32665:
                facebookSession.getFacebook()
                    .authorizeCallback(req, res, data);
                break;
            // Code 234 counts as a completed share and finishes with RESULT_OK.
            case 234:
                finishWithResult(true);
                break;
            default:
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back counts as no share.
        finishWithResult(false);
    }

    @Override
    public void onCreate(final Bundle ignored)
    {
        super.onCreate(ignored);
        this.setContentView(R.layout.promo_share);
        final TextView desc = (TextView)findViewById(R.id.promo_share_desc);
        desc.setText(Html.fromHtml(getString(R.string.promo_share_text)));
        desc.setMovementMethod(LinkMovementMethod.getInstance());
        userNameField = (EditText) findViewById(R.id.promo_share_user);
        ((Button) findViewById(R.id.promo_share_button))
            .setOnClickListener(new PromoShareClickListener(this));
        facebookSession = new FacebookShare("YOUR_FACEBOOK_APP_ID", this,
                                            getApplicationContext(), new String[] { "publish_stream" }
                                            );       
        // Created in onCreate on the main thread, so runnables posted to it run there.
        handler = new Handler();
    }
}
