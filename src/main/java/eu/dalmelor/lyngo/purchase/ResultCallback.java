package eu.dalmelor.lyngo.purchase;

/**
 * Receives the share target chosen for a text, with that text.
 */
public interface ResultCallback {
	void onResult(String target, String text);
}
