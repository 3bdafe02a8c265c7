/*
 * Apache SSLSocketFactory that creates sockets from its own TLS SSLContext rather than the
 * parent's. The constructor initialises that context with trust managers from the platform's
 * default TrustManagerFactory, built from the given trust store, and with no key managers. Both
 * createSocket overloads then delegate to that context's socket factory.
 */
package eu.dalmelor.lyngo.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {
    /**
     * A field initialiser, so it runs after super and before the rest of the constructor;
     * getInstance can throw NoSuchAlgorithmException, which the constructor declares.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(final KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {

        super(truststore);

        final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null truststore makes the TrustManagerFactory use the platform's default trust store.
        tmf.init(truststore);

        final TrustManager[] tms = tmf.getTrustManagers();

        this.sslContext.init(null, tms, null);
    }

    @Override
    public final Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose)
            throws IOException {

        return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public final Socket createSocket() throws IOException {

        return this.sslContext.getSocketFactory().createSocket();
    }
}
