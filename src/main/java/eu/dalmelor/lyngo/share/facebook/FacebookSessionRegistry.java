/*
 * Broadcasts login and logout, in registration order, to the session callbacks held in
 * process-wide static lists.
 */
package eu.dalmelor.lyngo.share.facebook;

import java.util.LinkedList;

/**
 * Static global lists; entries stay until they are removed.
 */
public final class FacebookSessionRegistry
{
	private static LinkedList<SessionCallback> loginCallbacks = new LinkedList<SessionCallback>();
	private static LinkedList<SessionListener> sessionListeners = new LinkedList<SessionListener>();

	/**
	 * Iterates the live list, so a callback that adds or removes a registration during the loop
	 * makes the LinkedList iterator throw ConcurrentModificationException.
	 */
	public static void notifyLogin()
	{
		for (SessionCallback sc : loginCallbacks)
		{
			sc.onLogin();
		}
	}

	public static void addLoginCallback(SessionCallback callback)
	{
		loginCallbacks.add(callback);
	}

	public static void addSessionListener(SessionListener listener)
	{
		sessionListeners.add(listener);
	}

	/**
	 * Removes the object from both lists; LinkedList.remove drops only the first equal entry, so
	 * an object added twice needs two calls.
	 */
	public static void remove(Object callbackOrListener)
	{
		loginCallbacks.remove(callbackOrListener);
		sessionListeners.remove(callbackOrListener);
	}

	public static void notifyLogout()
	{
		for (SessionCallback sc : loginCallbacks)
		{
			sc.onLogout();
		}
	}
	
}
