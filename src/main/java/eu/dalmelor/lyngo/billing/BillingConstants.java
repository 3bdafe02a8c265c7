package eu.dalmelor.lyngo.billing;

/**
 * Holder for constants shared across billing code.
 */
public final class BillingConstants
{
	/**
	 * Marker meaning a purchase time has not been set.
	 */
	public static long UNSET_TIME = -1;

	/**
	 * Intent action that binds the store's billing service, and the store's package.
	 */
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String MARKET_PACKAGE = "com.android.vending";

	/**
	 * Broadcasts the store sends to the app, and their extras.
	 */
	public static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
	public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
	public static final String NOTIFICATION_ID = "notification_id";
	public static final String INAPP_SIGNED_DATA = "inapp_signed_data";
	public static final String INAPP_REQUEST_ID = "request_id";
	public static final String INAPP_RESPONSE_CODE = "response_code";

	/**
	 * Request type of each request the app sends to the store.
	 */
	public static final int REQUEST_CHECK_BILLING_SUPPORTED = 0;
	public static final int REQUEST_PURCHASE = 1;
	public static final int REQUEST_GET_PURCHASE_INFORMATION = 2;
	public static final int REQUEST_CONFIRM_NOTIFICATIONS = 3;

	/**
	 * Request id the store gives when a request gets no later RESPONSE_CODE broadcast.
	 */
	public static final long INVALID_REQUEST_ID = -1;
}
