/*
 * Receives the login and logout broadcasts from FacebookSessionRegistry.
 */
package eu.dalmelor.lyngo.share.facebook;

public interface SessionCallback
{
	public void onLogin();
	public void onLogout();
}
