/*
 * Stand-in for Twitter's OAuth 1.0a sign-in and status API, which can't be had here: a plain loopback stand-in
 * for a sign-in service. It hands out request tokens, shows a plain authorise page whose link is the app's
 * callback with a verifier, trades token and verifier for an access token, and keeps the statuses that
 * granted access tokens post (statuses()). Signatures are not checked.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public final class TwitterStandIn {

    private static final long USER_ID = 1001L;
    private static final String SCREEN_NAME = "lyngo_user";

    private static final List<String> STATUSES = Collections.synchronizedList(new ArrayList<String>());

    /** Request token → {secret, callback, verifier}. */
    private static final Map<String, String[]> requestTokens = new HashMap<String, String[]>();

    /** Access token → secret. */
    private static final Map<String, String> accessTokens = new HashMap<String, String>();

    private static long lastStatusId = 100000L;

    public static void register(final HttpServer server) {
        server.createContext("/oauth/request_token", TwitterStandIn::requestToken);
        server.createContext("/oauth/authorize", TwitterStandIn::authorize);
        server.createContext("/oauth/access_token", TwitterStandIn::accessToken);
        server.createContext("/1.1/statuses/update.json", TwitterStandIn::update);
        System.setProperty("lyngo.twitter.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** The texts of the statuses posted so far. */
    public static List<String> statuses() {
        return STATUSES;
    }

    /**
     * What the authorise page's link leads to, as when the user allows the app there: the callback with the
     * request token and its verifier, or null for an unknown token.
     */
    public static synchronized String approve(final String authorizeUrl) throws IOException {
        final String token = ServiceStandIn.parse(URI.create(authorizeUrl).getRawQuery()).get("oauth_token");
        final String[] pending = requestTokens.get(token);
        if (pending == null) {
            return null;
        }
        final String callback = pending[1];
        return callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + pending[2];
    }

    private static void requestToken(final HttpExchange exchange) throws IOException {
        final Map<String, String> oauth = oauthParams(exchange);
        String answer = null;
        if (oauth.get("oauth_consumer_key") != null && oauth.get("oauth_callback") != null) {
            final String token = "rt" + UUID.randomUUID().toString().replace("-", "");
            final String secret = UUID.randomUUID().toString().replace("-", "");
            synchronized (TwitterStandIn.class) {
                requestTokens.put(token, new String[] { secret, oauth.get("oauth_callback"),
                        UUID.randomUUID().toString().replace("-", "").substring(0, 12) });
            }
            answer = "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true";
        }
        respond(exchange, answer, "application/x-www-form-urlencoded");
    }

    private static void authorize(final HttpExchange exchange) throws IOException {
        final String link = approve(exchange.getRequestURI().toString());
        respond(exchange, link == null ? null
                : "<html><body><p>Allow this app to post for @" + SCREEN_NAME + "?</p>"
                        + "<p><a href=\"" + link.replace("&", "&amp;") + "\">Authorize app</a></p></body></html>",
                "text/html; charset=utf-8");
    }

    private static void accessToken(final HttpExchange exchange) throws IOException {
        final Map<String, String> oauth = oauthParams(exchange);
        String answer = null;
        synchronized (TwitterStandIn.class) {
            final String[] pending = requestTokens.get(oauth.get("oauth_token"));
            if (pending != null && pending[2].equals(oauth.get("oauth_verifier"))) {
                requestTokens.remove(oauth.get("oauth_token"));
                final String token = USER_ID + "-" + UUID.randomUUID().toString().replace("-", "");
                final String secret = UUID.randomUUID().toString().replace("-", "");
                accessTokens.put(token, secret);
                answer = "oauth_token=" + token + "&oauth_token_secret=" + secret + "&user_id=" + USER_ID
                        + "&screen_name=" + SCREEN_NAME;
            }
        }
        respond(exchange, answer, "application/x-www-form-urlencoded");
    }

    private static void update(final HttpExchange exchange) throws IOException {
        final Map<String, String> oauth = oauthParams(exchange);
        final String status = ServiceStandIn.parse(readBody(exchange)).get("status");
        final boolean granted;
        synchronized (TwitterStandIn.class) {
            granted = accessTokens.containsKey(oauth.get("oauth_token"));
        }
        if (!granted) {
            respond(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}",
                    "application/json");
            return;
        }
        if (status == null || status.isEmpty()) {
            respond(exchange, 403, "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}",
                    "application/json");
            return;
        }
        final long id;
        synchronized (TwitterStandIn.class) {
            id = ++lastStatusId;
        }
        STATUSES.add(status);
        final SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String now = format.format(new Date());
        respond(exchange, 200, "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":\"" + json(status)
                + "\",\"created_at\":\"" + now + "\",\"user\":{\"id\":" + USER_ID + ",\"id_str\":\"" + USER_ID
                + "\",\"screen_name\":\"" + SCREEN_NAME + "\",\"name\":\"Lyngo User\",\"created_at\":\"" + now
                + "\"}}", "application/json");
    }

    /** The oauth_* values of the Authorization header (OAuth k="v", ...). */
    private static Map<String, String> oauthParams(final HttpExchange exchange) throws IOException {
        final Map<String, String> params = new HashMap<String, String>();
        final String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("OAuth ")) {
            for (String part : header.substring(6).split(",")) {
                final int eq = part.indexOf('=');
                if (eq > 0) {
                    final String value = part.substring(eq + 1).trim().replaceAll("^\"|\"$", "");
                    params.put(part.substring(0, eq).trim(), URLDecoder.decode(value, "UTF-8"));
                }
            }
        }
        return params;
    }

    private static String readBody(final HttpExchange exchange) throws IOException {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        return body.toString(StandardCharsets.UTF_8);
    }

    private static String json(final String text) {
        final StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static void respond(final HttpExchange exchange, final String answer, final String type) throws IOException {
        respond(exchange, answer == null ? 401 : 200, answer == null ? "refused" : answer, type);
    }

    private static void respond(final HttpExchange exchange, final int status, final String answer, final String type)
            throws IOException {
        final byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
