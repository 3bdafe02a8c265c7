package eu.dalmelor.lyngo.billing;

/**
 * Response codes of the store's billing service; the store sends the ordinal.
 */
public enum ResponseCode
{
	/**
	 * valueOf(int) indexes values(), so every entry must keep its position in this list.
	 */
	RESULT_OK,
	RESULT_USER_CANCELED,
	RESULT_SERVICE_UNAVAILABLE,
	RESULT_BILLING_UNAVAILABLE,
	RESULT_ITEM_UNAVAILABLE,
	RESULT_DEVELOPER_ERROR,
	RESULT_ERROR;

	/**
	 * A code the store does not define is taken as RESULT_ERROR.
	 */
	public static ResponseCode valueOf(int index)
	{
		ResponseCode[] values = values();
		if (index < 0 || index >= values.length)
		{
			return RESULT_ERROR;
		}
		return values[index];
	}
}
