/*
 * Plain mutable holder of one purchase's details; the constructor copies each argument into the
 * public field of the same name, except purchaseState, which goes into state.
 */
package eu.dalmelor.lyngo.billing;

public final class PurchaseInfo
{
	public PurchaseInfo(PurchaseState purchaseState, String orderId, String productId, String purchaseToken, long purchaseTime,
			String developerPayload)
	{
		this.state = purchaseState;
		this.orderId = orderId;
		this.productId = productId;
		this.purchaseToken = purchaseToken;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}

	public PurchaseState state;
	public String orderId;
	public String productId;
	public String purchaseToken;
	public long purchaseTime;
	public String developerPayload;
}
