/*
 * A billing request that reports its result to SessionTracker from the synchronous response
 * Bundle, instead of waiting for a RESPONSE_CODE broadcast.
 */
package eu.dalmelor.lyngo;

import android.os.Bundle;
import android.os.RemoteException;

import eu.dalmelor.lyngo.billing.BillingConstants;
import eu.dalmelor.lyngo.billing.ResponseCode;
import eu.dalmelor.lyngo.billing.SessionTracker;

/**
 * Asks the store whether it bills items of the given type (null means "inapp"); the answer comes
 * at once.
 */
final class CheckBillingSupported extends BillingRequest {
  private final String itemType;

  CheckBillingSupported(BillingService service, String itemType) {
    super(service, BillingConstants.REQUEST_CHECK_BILLING_SUPPORTED);
    this.itemType = itemType;
  }

  @Override
  protected long submit() throws RemoteException {
    Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
    if (this.itemType != null)
      request.putString("ITEM_TYPE", this.itemType);
    Bundle response = BillingService.marketService.sendBillingRequest(request);
    // Any code other than RESULT_OK, errors included, counts as unsupported.
    boolean supported = ResponseCode.valueOf(response.getInt("RESPONSE_CODE")) == ResponseCode.RESULT_OK;
    SessionTracker.notifyError(supported, this.itemType);
    // No RESPONSE_CODE broadcast is awaited, so no real request id is returned.
    return BillingConstants.INVALID_REQUEST_ID;
  }
}
