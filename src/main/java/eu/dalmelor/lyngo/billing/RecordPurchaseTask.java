/*
 * Records one purchase on whatever thread runs it (recordPurchaseAsync gives it a new thread),
 * then reports the product's recomputed count to the session listener, if one is set.
 */
package eu.dalmelor.lyngo.billing;

import android.content.Context;

final class RecordPurchaseTask implements Runnable
{
	private final Context context;
	private final String orderId;
	private final String productId;
	private final PurchaseState state;
	private final long purchaseTime;
	private final String developerPayload;

	RecordPurchaseTask(Context context, String orderId, String productId, PurchaseState purchaseState, long purchaseTime, String developerPayload)
	{
		this.context = context;
		this.orderId = orderId;
		this.productId = productId;
		this.state = purchaseState;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}

	@Override
	public final void run()
	{
		// Each run opens its own database and closes it before notifying, so nothing is shared
		// between tasks.
		PurchaseDatabase db = new PurchaseDatabase(this.context);
		int quantity = db.recordPurchase(this.orderId, this.productId, this.state, this.purchaseTime, this.developerPayload);
		db.close();
		// Same monitor as the static synchronized setListener and clearListener, so the listener
		// can't be swapped between the null check and the call.
		synchronized (SessionTracker.class)
		{
			if (SessionTracker.listener != null)
			{
				SessionTracker.listener.onPurchaseRecorded(this.state, this.productId,
						quantity, this.purchaseTime, this.developerPayload);
			}
		}
	}
}
