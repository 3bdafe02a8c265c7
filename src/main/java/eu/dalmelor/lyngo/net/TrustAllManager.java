/*
 * X509 trust manager whose client and server checks return without throwing for any chain. It
 * reports accepted issuers by returning null and keeps a reference to the factory it was created
 * for.
 */
package eu.dalmelor.lyngo.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	
    final TrustAllSocketFactory factory;
    
    TrustAllManager (final TrustAllSocketFactory factory)
    {
    	this.factory = factory;
    }

	@Override
    public final void checkClientTrusted(final X509Certificate[] arg0, final String arg1) {
    }

	@Override
    public final void checkServerTrusted(final X509Certificate[] arg0, final String arg1)  {
    }

	@Override
    public final X509Certificate[] getAcceptedIssuers() {
        
        return null;
    }
}
