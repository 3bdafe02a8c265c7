/*
 * Posted to the callback's Handler when a request fails; it calls the no-argument onError on that
 * handler's thread.
 */
package eu.dalmelor.lyngo.net;

final class ErrorRunnable implements Runnable {
	
    final HttpRequester requester;
    private final RequestCallback callback;

    private final Throwable error;
    private final Request request;

    ErrorRunnable(final HttpRequester requester, final RequestCallback callback, final Throwable error, final Request request) {
        this.requester = requester;
    	this.callback = callback;
        this.error = error;
        this.request = request;
    }

    @Override
    public final void run() {
        this.callback.onError();
    }
}
