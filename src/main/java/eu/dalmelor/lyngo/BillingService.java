package eu.dalmelor.lyngo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;

import eu.dalmelor.lyngo.billing.BillingConstants;
import eu.dalmelor.lyngo.billing.PurchaseState;
import eu.dalmelor.lyngo.billing.ResponseCode;
import eu.dalmelor.lyngo.billing.SessionTracker;

/**
 * The app's side of in-app billing: binds to the store's billing service, sends it requests and
 * takes the answers that BillingReceiver brings back from the store's broadcasts.
 */
public class BillingService extends Service implements ServiceConnection {
  /**
   * Shared by every instance. It is null until onServiceConnected, and again after unbind or a
   * disconnect.
   */
  static IMarketBillingService marketService;
  // requests waiting for the store's service to be bound
  static final LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();
  // requests waiting for their RESPONSE_CODE broadcast, by request id
  static final HashMap<Long, BillingRequest> sentRequests = new HashMap<Long, BillingRequest>();
  // nonces of purchase information requests not yet answered
  static final HashSet<Long> knownNonces = new HashSet<Long>();
  /**
   * Source of the nonces. A nonce stays in knownNonces until its answer arrives, or until a
   * purchase information request fails to send.
   */
  static final SecureRandom random = new SecureRandom();

  /**
   * Lets an instance made with new work as a context, on the given one.
   */
  public void setContext(Context context) {
    // attachBaseContext is protected, so this makes it callable on an instance built with new
    // rather than started by the system.
    attachBaseContext(context);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Checks in-app billing; an unreachable store is reported as unsupported.
   */
  public boolean isBillingSupported() {
    return checkBillingSupported(null);
  }

  public boolean checkBillingSupported(String itemType) {
    // A false result from runRequest is reported as unsupported for this item type.
    if (new CheckBillingSupported(this, itemType).runRequest())
      return true;
    SessionTracker.notifyError(false, itemType);
    return false;
  }

  public boolean requestPurchase(String productId, String itemType, String developerPayload) {
    return new RequestPurchase(this, productId, itemType, developerPayload).runRequest();
  }

  boolean bindToMarketBillingService() {
    Intent intent = new Intent(BillingConstants.MARKET_BILLING_SERVICE_ACTION);
    // Setting the package limits the implicit service intent to the store's own package.
    intent.setPackage(BillingConstants.MARKET_PACKAGE);
    return bindService(intent, this, Context.BIND_AUTO_CREATE);
  }

  static void resetService() {
    marketService = null;
  }

  public void unbind() {
    try {
      unbindService(this);
    } catch (IllegalArgumentException e) {
      // this instance was never bound
    }
    resetService();
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    marketService = IMarketBillingService.Stub.asInterface(binder);
    // Requests are sent in queue order; the first one that fails stops the loop, so the later ones
    // keep their place behind it.
    BillingRequest request;
    // a request that cannot be sent stays queued for the next binding
    while ((request = pendingRequests.peek()) != null && request.sendRequest())
      pendingRequests.remove();
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    resetService();
  }

  /**
   * Runs requests made for the store's broadcasts on the application's context.
   */
  private static BillingService forContext(Context context) {
    // A new instance is made for each broadcast. The receiver's context lasts only during
    // onReceive, so the application context is used.
    BillingService service = new BillingService();
    service.setContext(context.getApplicationContext());
    return service;
  }

  static long newNonce() {
    long nonce = random.nextLong();
    // Recorded before the request is sent, so that purchaseStateChanged can match the answering
    // broadcast.
    knownNonces.add(nonce);
    return nonce;
  }

  /**
   * IN_APP_NOTIFY: asks the store what the notification is about.
   */
  static void getPurchaseInformation(Context context, String notifyId) {
    new GetPurchaseInformation(forContext(context), new String[] { notifyId }).runRequest();
  }

  /**
   * RESPONSE_CODE: the store's answer to a request sent earlier.
   */
  static void checkResponseCode(long requestId, ResponseCode responseCode) {
    // remove lets each request take at most one answer; an unknown or repeated id is ignored.
    BillingRequest request = sentRequests.remove(requestId);
    if (request != null)
      request.onResult(responseCode);
  }

  /**
   * PURCHASE_STATE_CHANGED: records each order of an answer to one of our nonces, then confirms
   * the notifications. The data is not signed with any key the app has, so it is not verified.
   */
  static void purchaseStateChanged(Context context, String signedData) {
    ArrayList<String> notifyIds = new ArrayList<String>();
    try {
      JSONObject data = new JSONObject(signedData);
      // An answer to an unknown nonce, or a second answer to the same one, is dropped. A missing
      // nonce reads as 0.
      if (!knownNonces.remove(data.optLong("nonce")))
        return;
      JSONArray orders = data.optJSONArray("orders");
      // A missing orders array records nothing.
      for (int i = 0; orders != null && i < orders.length(); i++) {
        JSONObject order = orders.getJSONObject(i);
        if (order.has("notificationId"))
          notifyIds.add(order.getString("notificationId"));
        // When absent, orderId becomes an empty string and developerPayload becomes null.
        SessionTracker.recordPurchaseAsync(context.getApplicationContext(),
            PurchaseState.fromOrdinal(order.getInt("purchaseState")), order.getString("productId"),
            order.optString("orderId", ""), order.getLong("purchaseTime"),
            order.has("developerPayload") ? order.getString("developerPayload") : null);
      }
    } catch (JSONException e) {
      // A malformed order stops the loop and skips the confirmation, even for orders already
      // recorded.
      return;
    }
    // Only notifications named by the orders are confirmed; with none, no request is sent.
    if (!notifyIds.isEmpty())
      new ConfirmNotifications(forContext(context), notifyIds.toArray(new String[notifyIds.size()])).runRequest();
  }
}
