/*
 * Sends GET_PURCHASE_INFORMATION with a fresh nonce added to BillingService.knownNonces.
 * purchaseStateChanged accepts a broadcast only if its nonce is in that set, and removes the nonce
 * on use.
 */
package eu.dalmelor.lyngo;

import android.os.Bundle;
import android.os.RemoteException;

import eu.dalmelor.lyngo.billing.BillingConstants;

/**
 * Asks the store for the orders behind its notifications; the store answers with a
 * PURCHASE_STATE_CHANGED broadcast that carries the nonce sent here.
 */
final class GetPurchaseInformation extends BillingRequest {
  private final String[] notifyIds;
  private long nonce;

  GetPurchaseInformation(BillingService service, String[] notifyIds) {
    super(service, BillingConstants.REQUEST_GET_PURCHASE_INFORMATION);
    this.notifyIds = notifyIds;
  }

  @Override
  protected long submit() throws RemoteException {
    // The nonce is made inside submit, so each call of submit registers a new one.
    this.nonce = BillingService.newNonce();
    Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
    request.putLong("NONCE", this.nonce);
    request.putStringArray("NOTIFY_IDS", this.notifyIds);
    Bundle response = BillingService.marketService.sendBillingRequest(request);
    checkResponseCode(response);
    return response.getLong("REQUEST_ID", BillingConstants.INVALID_REQUEST_ID);
  }

  @Override
  protected void onRemoteException(RemoteException remoteException) {
    super.onRemoteException(remoteException);
    // A failed send brings no answer, so its nonce is taken out of knownNonces rather than left
    // there.
    BillingService.knownNonces.remove(this.nonce);
  }
}
