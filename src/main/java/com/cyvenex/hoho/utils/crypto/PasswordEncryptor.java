/*
 * Encrypts strings such as passwords with an RSA public key and returns the ciphertext as Base64
 * text. setPublicKey must run first to parse a Base64 X.509 key into the shared static
 * rsaPublicKey, which every later encrypt call reads.
 */
package com.cyvenex.hoho.utils.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PasswordEncryptor {
    /**
     * Raw Base64 text only: encrypt uses the parsed rsaPublicKey, so this value has effect only
     * once it is passed to setPublicKey.
     */
    public static String publicKey =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDC6uJDXeqH400zGUu0kADn7/8g9geTumc8kwd8WK5qT9pLLLKXgDqCWj/P+t0nDFSeTx/ToP+Bbp7+JRsFT8kC/DS4jTLrcME14+Gsqmknxjvr0VBzm5ExEbMX+SIodxHaSNRyFTFOurBeqLkeySyTRU1DkHbkQLcOmFK+yWUpuQIDAQAB";
    private static RSAPublicKey rsaPublicKey = null;

    public static void setPublicKey(String key) {
        try {
            byte[] encodedKey = Base64.decode(key, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            rsaPublicKey = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String encrypt(String content) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (rsaPublicKey == null) {
            throw new NullPointerException("encrypt PublicKey is null !");
        }
        String algorithm = "RSA/None/PKCS1Padding";
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
        // PKCS#1 v1.5 padding limits the UTF-8 input to the modulus length in bytes minus 11;
        // longer input fails in doFinal.
        return Base64.encodeToString(cipher.doFinal(content.getBytes("utf-8")), Base64.DEFAULT);
    }
}
