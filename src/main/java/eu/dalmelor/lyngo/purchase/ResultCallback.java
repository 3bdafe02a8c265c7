package eu.dalmelor.lyngo.purchase;

/**
 * Receives produced text with the text it was made for.
 */
public interface ResultCallback {
	void onResult(String text, String sku);
}
