/*
 * Callback that receives one text value once it is available.
 */
package eu.dalmelor.lyngo.purchase;

public interface TextCallback {
	void onTextReady(String text);
}
