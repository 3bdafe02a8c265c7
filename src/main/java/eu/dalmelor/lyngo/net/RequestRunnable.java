package eu.dalmelor.lyngo.net;

final class RequestRunnable implements Runnable {

	final HttpRequester requester;
    private final BillingResult result;
    private final BillingCallback callback;

    RequestRunnable(final HttpRequester requester, final BillingResult result, final BillingCallback callback) {
    	this.requester = requester;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (result.getMethod() == HttpMethod.POST) {
            this.requester.postRequest(result, callback);
        } else {
        	this.requester.getRequest(result, callback);
        }
    }
}
