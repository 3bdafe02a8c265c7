package eu.dalmelor.lyngo.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import eu.dalmelor.lyngo.BillingRequest;

/**
 * Receives billing events through SessionTracker. Purchase state changes are recorded on a worker
 * thread and handed to onPurchaseStateChanged through the handler.
 */
public abstract class PurchaseObserverBase
{
	private final Activity activity;
	private final Handler handler;

	public PurchaseObserverBase(Activity activity, Handler handler)
	{
		this.activity = activity;
		this.handler = handler;
	}

	public abstract void onPurchaseStateChanged(PurchaseState purchaseState, String productId, long purchaseTime, String developerPayload);

	public abstract void onRequestResponse(BillingRequest request, ResponseCode responseCode);

	public abstract void onSupportChecked(boolean supported, String itemType);

	/**
	 * Opens the store's buy page from the intent the store returned for a purchase request.
	 */
	final void handleActivityResult(PendingIntent pendingIntent, Intent intent)
	{
		try
		{
			// intent fills in the sender's intent; flagsMask, flagsValues and extraFlags are all
			// 0, so no flags are changed.
			this.activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
		}
		catch (IntentSender.SendIntentException e)
		{
			// The buy page could not open; the store's RESPONSE_CODE still reports the outcome.
		}
	}

	/**
	 * Called on RecordPurchaseTask's worker thread once the purchase is stored.
	 */
	final void onPurchaseRecorded(PurchaseState purchaseState, String productId, int quantity, long purchaseTime, String developerPayload)
	{
		// Posting moves the notice off the worker thread onto the handler's thread before subclass
		// code sees it.
		this.handler.post(new NotifyRunnable(this, purchaseState, productId, quantity, purchaseTime, developerPayload));
	}
}
