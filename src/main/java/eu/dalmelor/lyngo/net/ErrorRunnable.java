package eu.dalmelor.lyngo.net;

final class ErrorRunnable implements Runnable {
	
    final HttpRequester requester;
    private final BillingCallback callback;

    private final Throwable error;
    private final BillingResult result;

    ErrorRunnable(final HttpRequester requester, final BillingCallback call, final Throwable e, final BillingResult ne) {
        this.requester = requester;
    	this.callback = call;
        this.error = e;
        this.result = ne;
    }

    @Override
    public final void run() {
        this.callback.onError();
    }
}
