package hoho.gateway.common.service.client.signature;

/**
 * Standard Base64 (RFC 4648 alphabet, padded, no line breaks) for keys and signatures.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Line breaks and other whitespace (as in PEM-style key text) are ignored.
     */
    public static byte[] decode(String text) {
        // The MIME decoder skips every character outside the alphabet instead of rejecting it.
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
