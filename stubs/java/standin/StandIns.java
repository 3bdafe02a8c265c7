/*
 * Starts every stand-in server on loopback (127.0.0.1, a free port) once per process and points the app's
 * endpoints at them through JVM system properties. Used by the tests and by the README's start command.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.Executors;

public final class StandIns {

    private static HttpServer server;

    /** The endpoint properties of this server; each start points the app at it again. */
    private static final Properties endpoints = new Properties();

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            ServiceStandIn.register(server);
            TranslateStandIn.register(server);
            TwitterStandIn.register(server);
            server.start();
            for (String name : System.getProperties().stringPropertyNames()) {
                if (name.startsWith("lyngo.")) {
                    endpoints.put(name, System.getProperty(name));
                }
            }
        }
        // Each Robolectric sandbox has its own copy of these classes and so its own servers: the properties
        // are process-wide, so they must name this copy's servers, whose state this copy's tests see.
        System.getProperties().putAll(endpoints);
    }
}
