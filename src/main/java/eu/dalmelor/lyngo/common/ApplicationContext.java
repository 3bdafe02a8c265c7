package eu.dalmelor.lyngo.common;

import android.app.Application;

/**
 * Application class keeping its singleton instance.
 */
public class ApplicationContext extends Application {

	/**
	 * Singleton instance.
	 */
	static private ApplicationContext instance = null;

	/**
	 * Creates new instance.
	 */
	public ApplicationContext() {
        // The platform creates this Application and the constructor stores the instance for static
        // access.
        instance = this;
	}
}
