package eu.dalmelor.lyngo.billing;

/**
 * State of one order as the store reports it; the store sends the ordinal.
 */
public enum PurchaseState
{
	/**
	 * The store's ordinal indexes this list, so the entries must keep their order and positions.
	 */
	PURCHASED,
	CANCELED,
	REFUNDED;

	/**
	 * An ordinal the store does not define is taken as CANCELED, so it is never counted.
	 */
	public static PurchaseState fromOrdinal(int index)
	{
		PurchaseState[] values = values();
		if (index < 0 || index >= values.length)
		{
			return CANCELED;
		}
		return values[index];
	}
}
