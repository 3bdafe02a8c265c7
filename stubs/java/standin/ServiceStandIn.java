/*
 * Stand-in for the app's own service (service.php), which can't be had: a small loopback server for runs and
 * tests. It serves m=config (stubs/config.txt, with this device's remaining counts, encrypted with the cipher
 * that the app's own Decryptor object holds at run time), m=limitUpdate (counts a use) and m=buyItem (adds
 * credits for an item that the store stand-in reported sold). Hashes are checked as the app builds them.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import eu.dalmelor.lyngo.net.Decryptor;
import eu.dalmelor.util.HashUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

public final class ServiceStandIn {

    /** The salt that the app's ServiceClient adds before hashing. */
    private static final String SALT = "YOUR_HASH_SALT";

    /** Credits that one bought item adds. */
    static final int CREDITS_PER_ITEM = 50;

    /** Items whose credits were already added: each bought item counts once. */
    private static final Set<String> redeemed = new HashSet<String>();

    /** Remaining uses per device, then per language code. */
    private static final Map<String, Map<String, Integer>> counts = new HashMap<String, Map<String, Integer>>();

    public static void register(final HttpServer server) {
        server.createContext("/service.php", ServiceStandIn::handle);
        System.setProperty("lyngo.service.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/service.php");
    }

    /** Forgets every device's counts, so that the next config starts from the data file again. */
    public static synchronized void reset() {
        counts.clear();
        redeemed.clear();
    }

    private static void handle(final HttpExchange exchange) throws IOException {
        final Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        final String method = String.valueOf(params.get("m"));
        String answer;
        int status = 200;
        synchronized (ServiceStandIn.class) {
            final Map<String, Integer> device = device(params.get("deviceId"));
            final String lang = params.get("langCode");
            if (method.equals("config")) {
                answer = config(device, params.get("trial"));
            } else if (method.equals("limitUpdate") && hashOk(params, lang) && device.containsKey(lang)) {
                device.put(lang, Math.max(0, device.get(lang) - 1));
                answer = "ok:" + device.get(lang);
            } else if (method.equals("buyItem") && hashOk(params, params.get("item")) && device.containsKey(lang)
                    && StoreBillingStandIn.wasSold(productOf(params.get("item"))) && redeemed.add(params.get("item"))) {
                device.put(lang, device.get(lang) + CREDITS_PER_ITEM);
                answer = "success:" + CREDITS_PER_ITEM;
            } else {
                answer = "error";
                status = 400;
            }
        }
        final byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Item ids are "productId_purchaseTime". */
    private static String productOf(final String item) {
        return item.substring(0, Math.max(0, item.lastIndexOf('_')));
    }

    private static boolean hashOk(final Map<String, String> params, final String value) {
        return value != null && HashUtil.hash(params.get("deviceId") + value + SALT).equals(params.get("hash"));
    }

    /** The device's counts, first filled from the data file; an unlimited (-1) language is not counted. */
    private static Map<String, Integer> device(final String deviceId) throws IOException {
        Map<String, Integer> device = counts.get(deviceId);
        if (device == null) {
            device = new HashMap<String, Integer>();
            for (String line : lines()) {
                final String[] vals = line.split(":");
                if (vals[0].equals("service") && vals.length >= 7 && !vals[6].equals("-1")) {
                    device.put(vals[1], Integer.valueOf(vals[6]));
                }
            }
            counts.put(deviceId, device);
        }
        return device;
    }

    private static List<String> lines() throws IOException {
        return Files.readAllLines(Paths.get("stubs", "config.txt"), StandardCharsets.UTF_8);
    }

    /** The config text with this device's counts, and trial_active when the trial matches the "time" option. */
    private static String config(final Map<String, Integer> device, final String trial) throws IOException {
        final StringBuilder text = new StringBuilder();
        for (String line : lines()) {
            final String[] vals = line.split(":");
            if (vals[0].equals("service") && device.containsKey(vals[1])) {
                vals[6] = String.valueOf(device.get(vals[1]));
                line = String.join(":", vals);
            } else if (vals[0].equals("option") && vals[1].equals("time") && vals[2].equals(trial)) {
                text.append("option:trial_active:1\n");
            }
            text.append(line).append('\n');
        }
        return encrypt(text.toString());
    }

    /**
     * Encrypts the text with the key and IV that a Decryptor object holds, so the app's own ConfigParser can
     * read it. Neither is printed, logged or stored.
     */
    private static String encrypt(final String text) {
        final StringBuilder padded = new StringBuilder(text);
        // The app's cipher has no padding; empty lines are skipped by the parser.
        while (padded.toString().getBytes(StandardCharsets.UTF_8).length % 16 != 0) {
            padded.append('\n');
        }
        try {
            final Decryptor decryptor = new Decryptor();
            final Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, (Key) field(decryptor, "key"), (AlgorithmParameterSpec) field(decryptor, "iv"));
            final StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(padded.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("config could not be encrypted");
        }
    }

    private static Object field(final Object owner, final String name) throws ReflectiveOperationException {
        final Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static Map<String, String> parse(final String query) throws IOException {
        final Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                final int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
