/*
 * Starts every stand-in server on loopback (127.0.0.1, a free port) once per process and points the app's
 * endpoints at them through JVM system properties. Used by the tests and by the README's start command.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class StandIns {

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            ServiceStandIn.register(server);
            TranslateStandIn.register(server);
            TwitterStandIn.register(server);
            server.start();
        }
    }
}
