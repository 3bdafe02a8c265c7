/*
 * Posted to the callback's Handler after a 200 response; it hands the body text and the original
 * Request to onSuccess on that handler's thread.
 */
package eu.dalmelor.lyngo.net;

final class SuccessRunnable implements Runnable {
	
    final HttpRequester requester;
    private final RequestCallback callback;
    private final String response;
    private final Request request;
    
    SuccessRunnable(final HttpRequester requester, final RequestCallback callback, final String response,
            final Request request) {
        this.requester = requester;
        this.callback = callback;
        this.response = response;
        this.request = request;
    }

    @Override
    public final void run() {
        this.callback.onSuccess(this.response, this.request);
    }
}
