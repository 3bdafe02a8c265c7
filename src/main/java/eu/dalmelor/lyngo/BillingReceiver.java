/*
 * Routes each billing broadcast from the store to one of BillingService's static handlers, chosen
 * by the intent's action. Purchase-state and notify broadcasts get the receiver's context, and any
 * other action is ignored.
 */
package eu.dalmelor.lyngo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.dalmelor.lyngo.billing.BillingConstants;
import eu.dalmelor.lyngo.billing.ResponseCode;

/**
 * Receives the store's billing broadcasts and hands each to BillingService.
 */
public class BillingReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (BillingConstants.ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
      BillingService.purchaseStateChanged(context, intent.getStringExtra(BillingConstants.INAPP_SIGNED_DATA));
    } else if (BillingConstants.ACTION_NOTIFY.equals(action)) {
      BillingService.getPurchaseInformation(context, intent.getStringExtra(BillingConstants.NOTIFICATION_ID));
    } else if (BillingConstants.ACTION_RESPONSE_CODE.equals(action)) {
      // A missing request id falls back to INVALID_REQUEST_ID and a missing code to RESULT_ERROR's
      // ordinal. checkResponseCode then drops any id that has no entry in sentRequests.
      BillingService.checkResponseCode(intent.getLongExtra(BillingConstants.INAPP_REQUEST_ID, BillingConstants.INVALID_REQUEST_ID),
          ResponseCode.valueOf(intent.getIntExtra(BillingConstants.INAPP_RESPONSE_CODE, ResponseCode.RESULT_ERROR.ordinal())));
    }
  }
}
