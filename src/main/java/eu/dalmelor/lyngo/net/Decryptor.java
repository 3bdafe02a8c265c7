/*
 * Decrypts hex-encoded AES/CBC ciphertext with a fixed key and IV. The constructor decodes both
 * from packed strings through Base64 object deserialization into the static ivText and keyText,
 * keeping the assigned values if decoding throws. It then builds the key, the IV and the cipher.
 * decrypt turns the hex text into bytes, re-initialises the cipher on each call and returns the
 * raw plaintext bytes, and any failure is rethrown unchecked.
 */
package eu.dalmelor.lyngo.net;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.security.NoSuchAlgorithmException;

import net.iharder.Base64;
import eu.dalmelor.lyngo.encoding.PackedString;

public final class Decryptor {
    private static final String ivSource = new PackedString(new long[]{6642505315550911885L, -724079434406053391L,
            -881273505274694578L, -4537352254141230022L, 3247944443801912747L}).toString();
    private static final String keySource = new PackedString(new long[]{5559366418527355732L, -5172631257657525239L,
            3715376214031294986L, -5088679881761009151L, -303522029622351780L, -7894576072349157620L,
            5858018818141304813L, -7028232323991906856L}).toString();

    /**
     * These are static, so each constructor call overwrites them before building its own key and
     * IV from them.
     */
    private static String ivText = "passwordpassword";
    private static String keyText = "0123456789abcdef";

    private Cipher cipher;
    private SecretKeySpec key;
    private IvParameterSpec iv;

    public Decryptor() {

        try {
            ivText = (String)Base64.decodeToObject(ivSource);
            keyText = (String)Base64.decodeToObject(keySource);
        } catch (IOException e) {
            // Silently fails for invalid strings
        } catch (ClassNotFoundException e) {
            // Silently fails for invalid strings
        }

        // getBytes uses the platform default charset, and AES needs a key of 16, 24 or 32 bytes
        // and a CBC IV of 16 bytes.
        iv = new IvParameterSpec(ivText.getBytes());
        key = new SecretKeySpec(keyText.getBytes(), "AES");

        try {
            // With NoPadding the ciphertext must be a multiple of 16 bytes, and any padding inside
            // the plaintext comes back as is. If the lookup fails, cipher stays null, and decrypt
            // later fails inside its inner try.
            this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Turns pairs of hex digits into bytes, so "0aff" gives {10, -1}. An odd trailing digit is
     * dropped, null or one-character input gives null, and a non-hex pair throws
     * NumberFormatException.
     */
    private static byte[] hexToBytes(final String str) {

        byte[] bytes = null;
        
        if (str != null && str.length() >= 2) {

            final int len = str.length() / 2;
            bytes = new byte[len];

            for (int i = 0; i < len; i++) {
                bytes[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
            }
        }

        return bytes;
    }
    
    /**
     * An empty or null input throws "Empty string". Any cipher or hex error is rethrown with its
     * message prefixed by "[decrypt] ". Neither is declared as a checked exception.
     */
    public final byte[] decrypt(String text) {

        final byte[] result;

        try {
            
            if (text == null || text.length() == 0) {
                throw new Exception("Empty string");
            }

            try {

                cipher.init(Cipher.DECRYPT_MODE, key, iv);
                result = cipher.doFinal(hexToBytes(text));

            } catch (Exception e) {
                throw new Exception("[decrypt] " + e.getMessage());
            }

        } catch (Exception e) {
            // sneakyThrow never returns; the throw keyword lets the method end here without
            // assigning result.
            throw sneakyThrow(e);
        }

        return result;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception object propagates
        // unchanged.
        throw (T) thrown;
    }
}
