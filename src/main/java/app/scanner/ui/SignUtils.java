/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes each of the 16 digest bytes as two
 * lower-case hex digits, 32 characters in all.
 */
package app.scanner.ui;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Request signatures: the MD5 digest of a string, in lower-case hex. */
public final class SignUtils {
    private SignUtils() {}

    public static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x prints a byte as its unsigned value, padded to two digits: byte -1 gives
                // "ff" and 10 gives "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path turns a checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
