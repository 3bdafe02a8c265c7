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
}
