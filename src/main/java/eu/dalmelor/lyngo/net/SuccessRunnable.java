package eu.dalmelor.lyngo.net;

final class SuccessRunnable implements Runnable {
	
    final HttpRequester requester;
    private final BillingCallback callback;
    private final String response;
    private final BillingResult result;
    
    SuccessRunnable(final HttpRequester requester, final BillingCallback call, final String response,
            final BillingResult result) {
        this.requester = requester;
        this.callback = call;
        this.response = response;
        this.result = result;
    }

    @Override
    public final void run() {
        this.callback.onSuccess(this.response, this.result);
    }
}
