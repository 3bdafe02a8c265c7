/*
 * Static hub holding a single PurchaseObserverBase listener for the whole process. The forwarding
 * methods pass activity results, request responses and billing-support checks to it and do nothing
 * while none is set; purchases are stored through RecordPurchaseTask instead.
 */
package eu.dalmelor.lyngo.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import eu.dalmelor.lyngo.BillingRequest;

public class SessionTracker
{
	/**
	 * Written under the SessionTracker.class lock by setListener and clearListener;
	 * RecordPurchaseTask reads it under the same lock.
	 */
	static PurchaseObserverBase listener;

	public static synchronized void clearListener()
	{
		listener = null;
	}

	public static void handleActivityResult(PendingIntent intent, Intent data)
	{
		if (listener != null)
		{
			listener.handleActivityResult(intent, data);
		}
	}

	public static void recordPurchaseAsync(Context context, PurchaseState purchaseState, String productId, String orderId, long purchaseTime, String developerPayload)
	{
		// Each call starts a new thread, so concurrent purchases are recorded in parallel.
		new Thread(new RecordPurchaseTask(context, orderId, productId, purchaseState, purchaseTime, developerPayload)).start();
	}

	public static synchronized void setListener(PurchaseObserverBase listener)
	{
		SessionTracker.listener = listener;
	}

	public static void notifyPurchase(BillingRequest request, ResponseCode responseCode)
	{
		if (listener != null)
		{
			listener.onRequestResponse(request, responseCode);
		}
	}

	public static void notifyError(boolean error, String message)
	{
		if (listener != null)
		{
			listener.onSupportChecked(error, message);
		}
	}
}
