package eu.dalmelor.lyngo;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import eu.dalmelor.lyngo.billing.BillingConstants;
import eu.dalmelor.lyngo.billing.ResponseCode;
import eu.dalmelor.lyngo.billing.SessionTracker;

/**
 * Asks the store to sell one item. The store gives back its buy page, which is opened, and later
 * broadcasts the request's outcome.
 */
final class RequestPurchase extends BillingRequest {
  private final String itemType;
  private final String developerPayload;

  RequestPurchase(BillingService service, String productId, String itemType, String developerPayload) {
    super(service, BillingConstants.REQUEST_PURCHASE);
    this.productId = productId;
    this.itemType = itemType;
    this.developerPayload = developerPayload;
  }

  @Override
  protected long submit() throws RemoteException {
    Bundle request = makeRequestBundle("REQUEST_PURCHASE");
    request.putString("ITEM_ID", this.productId);
    // ITEM_TYPE and DEVELOPER_PAYLOAD are sent only when given.
    if (this.itemType != null)
      request.putString("ITEM_TYPE", this.itemType);
    if (this.developerPayload != null)
      request.putString("DEVELOPER_PAYLOAD", this.developerPayload);
    Bundle response = BillingService.marketService.sendBillingRequest(request);
    PendingIntent buyPage = response.getParcelable("PURCHASE_INTENT");
    if (buyPage == null) {
      // refused at once: no broadcast follows, so the refusal is the outcome
      onResult(ResponseCode.valueOf(response.getInt("RESPONSE_CODE")));
      return BillingConstants.INVALID_REQUEST_ID;
    }
    SessionTracker.handleActivityResult(buyPage, new Intent());
    // Once the buy page is up, the outcome comes in a RESPONSE_CODE broadcast under this id.
    return response.getLong("REQUEST_ID", BillingConstants.INVALID_REQUEST_ID);
  }

  @Override
  protected void onResult(ResponseCode responseCode) {
    // Both an immediate refusal and the later broadcast end up here.
    SessionTracker.notifyPurchase(this, responseCode);
  }
}
