/*
 * Turns the outcome of a Facebook authorization dialog into registry broadcasts. Success notifies
 * login to every registered callback. A Facebook error, a dialog error and a cancel each notify
 * logout.
 */
package eu.dalmelor.lyngo.share.facebook;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

final class FacebookDialogListener implements Facebook.DialogListener {
    final FacebookShare owner;

    FacebookDialogListener(FacebookShare owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Bundle values) {
        FacebookSessionRegistry.notifyLogin();
    }

    @Override
    public void onFacebookError(FacebookError e) {
        FacebookSessionRegistry.notifyLogout();
    }

    @Override
    public void onError(DialogError e) {
        FacebookSessionRegistry.notifyLogout();

    }

    @Override
    public void onCancel() {
        FacebookSessionRegistry.notifyLogout();

    }
}
