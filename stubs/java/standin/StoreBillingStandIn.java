/*
 * Stand-in for the store's in-app billing service (the service the app binds with the action
 * com.android.vending.billing.MarketBillingService.BIND in package com.android.vending), which can't be had:
 * a plain local Binder that answers the app's request Bundles and reports outcomes by broadcasting to the app,
 * as the store does. It answers unpaid: a purchase ends in RESULT_USER_CANCELED, unless a test's own call
 * setSelling(true) lets it sell; then it notifies the app, answers GET_PURCHASE_INFORMATION with a PURCHASED
 * order (unsigned) and keeps the sold product and order ids for the service stand-in to check (wasSold).
 *
 * Tests bind it under Robolectric (test code, since Robolectric is not on the main classpath):
 *   shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
 *       StoreBillingStandIn.bindIntent(), StoreBillingStandIn.componentName(), new StoreBillingStandIn(app));
 */
package standin;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IMarketBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class StoreBillingStandIn extends IMarketBillingService.Stub {

    /** The store's response codes that this stand-in gives (their order in the store's list). */
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_DEVELOPER_ERROR = 5;

    private static final String STORE_PACKAGE = "com.android.vending";

    private static boolean selling;
    private static long lastRequestId;
    /** Orders the app was notified of and has not confirmed, by notification id. */
    private static final Map<String, JSONObject> notified = new LinkedHashMap<String, JSONObject>();
    /** Product ids and order ids of orders reported PURCHASED to the app. */
    private static final Set<String> sold = new HashSet<String>();

    private final Context context;

    /** @param context the application, which receives the store's broadcasts */
    public StoreBillingStandIn(final Context context) {
        this.context = context;
    }

    /** Only a test's own call may let the store sell; it answers unpaid otherwise. */
    public static synchronized void setSelling(final boolean sell) {
        selling = sell;
    }

    /** True when an order for this product id (or this order id) was reported PURCHASED to the app. */
    public static synchronized boolean wasSold(final String productId) {
        return sold.contains(productId);
    }

    /** Back to unpaid, nothing sold, nothing notified. */
    public static synchronized void reset() {
        selling = false;
        sold.clear();
        notified.clear();
    }

    /** The intent the app binds the store's billing service with. */
    public static Intent bindIntent() {
        return new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage(STORE_PACKAGE);
    }

    /** The component name a test gives the bound stand-in. */
    public static ComponentName componentName() {
        return new ComponentName(STORE_PACKAGE, StoreBillingStandIn.class.getName());
    }

    @Override
    public Bundle sendBillingRequest(final Bundle request) {
        synchronized (StoreBillingStandIn.class) {
            final String method = String.valueOf(request.getString("BILLING_REQUEST"));
            final String app = request.getString("PACKAGE_NAME");
            final Bundle response = new Bundle();
            if (method.equals("CHECK_BILLING_SUPPORTED")) {
                response.putInt("RESPONSE_CODE", RESULT_OK);
            } else if (method.equals("REQUEST_PURCHASE")) {
                final long requestId = ++lastRequestId;
                response.putInt("RESPONSE_CODE", RESULT_OK);
                response.putParcelable("PURCHASE_INTENT", buyPage(request.getString("ITEM_ID"), requestId));
                response.putLong("REQUEST_ID", requestId);
                if (selling) {
                    final String notificationId = "notify." + requestId;
                    notified.put(notificationId, order(request, notificationId, requestId));
                    sendResponseCode(app, requestId, RESULT_OK);
                    broadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").setPackage(app)
                            .putExtra("notification_id", notificationId));
                } else {
                    sendResponseCode(app, requestId, RESULT_USER_CANCELED);
                }
            } else if (method.equals("GET_PURCHASE_INFORMATION")) {
                final long requestId = ++lastRequestId;
                response.putInt("RESPONSE_CODE", RESULT_OK);
                response.putLong("REQUEST_ID", requestId);
                sendPurchaseState(app, request.getLong("NONCE"), request.getStringArray("NOTIFY_IDS"));
                sendResponseCode(app, requestId, RESULT_OK);
            } else if (method.equals("CONFIRM_NOTIFICATIONS")) {
                final long requestId = ++lastRequestId;
                for (final String id : request.getStringArray("NOTIFY_IDS")) {
                    notified.remove(id);
                }
                response.putInt("RESPONSE_CODE", RESULT_OK);
                response.putLong("REQUEST_ID", requestId);
                sendResponseCode(app, requestId, RESULT_OK);
            } else {
                response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            }
            return response;
        }
    }

    /** The store's buy page for one item, as an activity intent the app opens. */
    private PendingIntent buyPage(final String productId, final long requestId) {
        final Intent page = new Intent("com.android.vending.billing.PURCHASE").setPackage(STORE_PACKAGE)
                .putExtra("ITEM_ID", productId);
        return PendingIntent.getActivity(context, (int) requestId, page, PendingIntent.FLAG_IMMUTABLE);
    }

    private static JSONObject order(final Bundle request, final String notificationId, final long requestId) {
        try {
            final JSONObject order = new JSONObject();
            order.put("notificationId", notificationId);
            order.put("orderId", "order." + requestId);
            order.put("packageName", request.getString("PACKAGE_NAME"));
            order.put("productId", request.getString("ITEM_ID"));
            order.put("purchaseTime", System.currentTimeMillis());
            order.put("purchaseState", 0); // PURCHASED
            if (request.getString("DEVELOPER_PAYLOAD") != null) {
                order.put("developerPayload", request.getString("DEVELOPER_PAYLOAD"));
            }
            return order;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reports the orders behind the given notifications, with the nonce the app sent; they count as sold. */
    private void sendPurchaseState(final String app, final long nonce, final String[] notifyIds) {
        try {
            final JSONArray orders = new JSONArray();
            for (final String id : notifyIds) {
                final JSONObject order = notified.get(id);
                if (order != null) {
                    orders.put(order);
                    sold.add(order.getString("productId"));
                    sold.add(order.getString("orderId"));
                }
            }
            final JSONObject data = new JSONObject();
            data.put("nonce", nonce);
            data.put("orders", orders);
            broadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setPackage(app)
                    .putExtra("inapp_signed_data", data.toString())
                    .putExtra("inapp_signature", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void sendResponseCode(final String app, final long requestId, final int responseCode) {
        broadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage(app)
                .putExtra("request_id", requestId)
                .putExtra("response_code", responseCode));
    }

    private void broadcast(final Intent intent) {
        context.sendBroadcast(intent);
    }
}
