/*
 * Runs one request on the worker thread, choosing postRequest for POST and getRequest for any
 * other method, which in this enum means GET; the boolean result is discarded.
 */
package eu.dalmelor.lyngo.net;

final class RequestRunnable implements Runnable {

	final HttpRequester requester;
    private final Request request;
    private final RequestCallback callback;

    RequestRunnable(final HttpRequester requester, final Request request, final RequestCallback callback) {
    	this.requester = requester;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (request.getMethod() == HttpMethod.POST) {
            this.requester.postRequest(request, callback);
        } else {
        	this.requester.getRequest(request, callback);
        }
    }
}
