/*
 * Signs UTF-8 text with SHA-256/RSA using a private key, and checks such signatures with a public
 * key. Each constructor builds both keys, so both inputs must be valid. The byte-level sign and
 * verify throw checked exceptions, while the String variants convert to and from Base64 and wrap
 * any failure in a RuntimeException. A fresh Signature object is created on every call, so calls
 * share only the two immutable key fields.
 */
package hoho.gateway.common.service.client.signature;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class SignatureHelper {
    /**
     * Signing and verifying both use this one algorithm name, so a signature made here is
     * checkable by verify.
     */
    private static final String ALGORITHM = "SHA256WithRSA";
    private static final String KEY_ALGORITHM = "RSA";
    private static final String CHARSET = "utf-8";
    private PrivateKey privateKey;
    private PublicKey publicKey;
    public SignatureHelper(byte[] privateKeyBytes,byte[] publicKeyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        privateKey = createPrivateKey(privateKeyBytes);
        publicKey = createPublicKey(publicKeyBytes);
    }
    /**
     * Both strings must be Base64 text of the encoded keys; a bad encoding or key spec surfaces as
     * an unchecked RuntimeException, unlike the byte-array constructor.
     */
    public SignatureHelper(String privateKey,String publicKey){
        try {
            this.privateKey = createPrivateKey(Base64.decode(privateKey));
            this.publicKey = createPublicKey(Base64.decode(publicKey));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    public byte[] sign(String msg)  throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        Signature signature = Signature.getInstance(ALGORITHM);
        signature.initSign(privateKey);
        // The message is encoded with CHARSET, and verify encodes the same way, so identical text
        // yields identical bytes to hash.
        signature.update(msg.getBytes(CHARSET));
        return signature.sign();
    }
    public String signature(String msg){
        try {
            // The raw signature bytes are returned as Base64 text, the form accepted by
            // verify(String, String).
            return Base64.encode(sign(msg));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public boolean verify(String msg,byte[] signature) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        Signature signatureInstance = Signature.getInstance(ALGORITHM);
        signatureInstance.initVerify(publicKey);
        signatureInstance.update(msg.getBytes(CHARSET));
        // A signature that does not match the message or key gives false.
        return signatureInstance.verify(signature);
    }
    public boolean verify(String msg,String signature){
        try {
            return verify(msg, Base64.decode(signature));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Expects DER-encoded PKCS#8 private key bytes.
     */
    private PrivateKey createPrivateKey(byte[] pkcs8Data) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(pkcs8Data);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        return keyFactory.generatePrivate(keySpec);
    }
    /**
     * Expects DER-encoded X.509 SubjectPublicKeyInfo public key bytes.
     */
    private PublicKey createPublicKey(byte[] x509Data) throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(x509Data);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        return keyFactory.generatePublic(keySpec);
    }
}
