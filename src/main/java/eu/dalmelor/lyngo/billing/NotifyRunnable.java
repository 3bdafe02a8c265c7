/*
 * Holds one purchase-state change until run, which passes its state, SKU, purchase time and
 * payload to the owning observer's onPurchaseStateChanged; all fields are final, so each instance
 * delivers one fixed change.
 */
package eu.dalmelor.lyngo.billing;

final class NotifyRunnable implements Runnable
{
	final PurchaseObserverBase owner;
	private final PurchaseState state;
	private final String sku;
	private final int quantity;
	private final long purchaseTime;
	private final String payload;

	NotifyRunnable(PurchaseObserverBase owner, PurchaseState state,
			String sku, int quantity, long purchaseTime, String payload)
	{
		this.owner = owner;
		this.state = state;
		this.sku = sku;
		this.quantity = quantity;
		this.purchaseTime = purchaseTime;
		this.payload = payload;
	}

	@Override
	public final void run()
	{
		this.owner.onPurchaseStateChanged(this.state, this.sku, this.purchaseTime, this.payload);
	}
}
