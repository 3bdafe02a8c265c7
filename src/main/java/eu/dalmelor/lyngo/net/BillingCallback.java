package eu.dalmelor.lyngo.net;

import android.os.Handler;

public interface BillingCallback
{
	public void onError();
	public void onSuccess(String ret, BillingResult result);
	public Handler getHandler();
}
