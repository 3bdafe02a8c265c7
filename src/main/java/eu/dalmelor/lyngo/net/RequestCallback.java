/*
 * Receives request results, which are delivered as posts on the Handler it returns.
 */
package eu.dalmelor.lyngo.net;

import android.os.Handler;

public interface RequestCallback
{
	public void onError();
	public void onSuccess(String response, Request request);
	public Handler getHandler();
}
