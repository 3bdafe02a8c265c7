package eu.dalmelor.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes request values so that the service can check them.
 */
public final class HashUtil {

    /**
     * Gets the MD5 hash of the UTF-8 string as lowercase hex.
     * @param input Text to hash
     * @return 32 hex digits
     */
    public static String hash(final String input) {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
            final StringBuilder result = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as "ff" and not as a
                // negative number. %02x keeps the leading zero, so 10 prints as "0a".
                result.append(String.format("%02x", b & 0xff));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 must exist on every Java platform, so both failures are wrapped as
            // unchecked errors.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
