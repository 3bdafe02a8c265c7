/*
 * Worker thread that runs, once, the single runnable it was built with.
 */
package eu.dalmelor.lyngo.net;

final class RequestThread extends Thread {
    final HttpRequester requester;
    private final Runnable runnable;

    RequestThread(final HttpRequester requester, final Runnable runnable) {
        this.runnable = runnable;
        this.requester = requester;
    }

    @Override
    public final void run() {
        this.runnable.run();
    }
}
