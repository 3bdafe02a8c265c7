/*
 * Base class for billing requests sent to the bound market billing service. Subclasses implement
 * submit(), and runRequest either sends at once or, if no service is connected, binds and queues
 * the request in BillingService.pendingRequests. Each request whose submit() returns a
 * non-negative id is stored in BillingService.sentRequests under that id.
 */
package eu.dalmelor.lyngo;

import android.os.Bundle;
import android.os.RemoteException;

import eu.dalmelor.lyngo.billing.ResponseCode;

public abstract class BillingRequest {
  /**
   * Id from the last submit(). A negative id is kept here but is not added to sentRequests.
   */
  protected long lastRequestId;
  private final int requestType;
  final BillingService service;
  public String productId;

  public BillingRequest(BillingService service, int requestType) {
    this.service = service;
    this.requestType = requestType;
  }

  /**
   * Maps the bundle's RESPONSE_CODE int through ResponseCode.valueOf.
   */
  protected static void checkResponseCode(Bundle bundle) {
    ResponseCode.valueOf(bundle.getInt("RESPONSE_CODE"));
  }

  public int getRequestType() {
    return this.requestType;
  }

  protected final Bundle makeRequestBundle(String method) {
    Bundle request = new Bundle();
    request.putString("BILLING_REQUEST", method);
    request.putInt("API_VERSION", 2);
    request.putString("PACKAGE_NAME", this.service.getPackageName());
    return request;
  }

  protected void onRemoteException(RemoteException remoteException) {
    // A remote failure resets the shared service state, and sendRequest then reports false.
    BillingService.resetService();    
  }

  protected void onResult(ResponseCode responseCode) {
  }

  public boolean runRequest() {
    if (sendRequest())
      return true;
    // not connected yet: queue the request until the service is bound
    if (service.bindToMarketBillingService())
    {
      BillingService.pendingRequests.add(this);
      return true;
    }
    return false;
  }

  public boolean sendRequest() {
    if (BillingService.marketService != null)
      try {
        this.lastRequestId = submit();
        // Once submit() has returned, the result is true even for a negative id that is not
        // recorded.
        if (this.lastRequestId >= 0L)
          BillingService.sentRequests.put(this.lastRequestId, this);
        return true;
      }
      catch (RemoteException remoteException) {
        onRemoteException(remoteException);
      }
    return false;
  }

  protected abstract long submit() throws RemoteException;
}
