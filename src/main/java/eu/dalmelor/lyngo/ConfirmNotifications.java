/*
 * Sends one CONFIRM_NOTIFICATIONS request for a batch of notification ids and returns the store's
 * request id, so the outcome comes later in a RESPONSE_CODE broadcast.
 */
package eu.dalmelor.lyngo;

import android.os.Bundle;
import android.os.RemoteException;

import eu.dalmelor.lyngo.billing.BillingConstants;

/**
 * Tells the store that the orders of these notifications are recorded, so it stops sending them.
 */
final class ConfirmNotifications extends BillingRequest {
  private final String[] notifyIds;

  ConfirmNotifications(BillingService service, String[] notifyIds) {
    super(service, BillingConstants.REQUEST_CONFIRM_NOTIFICATIONS);
    this.notifyIds = notifyIds;
  }

  @Override
  protected long submit() throws RemoteException {
    Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
    // All ids go in one array, just as purchaseStateChanged collects them.
    request.putStringArray("NOTIFY_IDS", this.notifyIds);
    Bundle response = BillingService.marketService.sendBillingRequest(request);
    checkResponseCode(response);
    // A response without REQUEST_ID yields INVALID_REQUEST_ID instead of zero.
    return response.getLong("REQUEST_ID", BillingConstants.INVALID_REQUEST_ID);
  }
}
