/*
 * Holds an RSA key pair that the constructor parses once from DER-encoded bytes, and signs strings
 * with the private key using SHA-256 with RSA. Parsing failures are thrown from the constructor,
 * so an instance exists only when both keys parsed.
 */
package com.cyvenex.mobile.common.crypto;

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

public class RsaSigner {
	public RsaSigner(byte[] keypri, byte[] keypub) throws NoSuchAlgorithmException,
		InvalidKeySpecException {
		this.privateKey = parsePrivateKey(keypri);
		this.publicKey = parsePublicKey(keypub);
	}

	public byte[] sign(String message) throws UnsupportedEncodingException,
		InvalidKeyException, NoSuchAlgorithmException, SignatureException {
		Signature signature = Signature.getInstance("SHA256WithRSA");
		signature.initSign(privateKey);
		// The signature covers the message's UTF-8 bytes, so a verifier must hash the same
		// encoding to match.
		signature.update(message.getBytes("utf-8"));

		return signature.sign();
	}

	private PrivateKey parsePrivateKey(byte[] keypri) throws NoSuchAlgorithmException,
		InvalidKeySpecException {
		// Expects PKCS#8-encoded private key bytes.
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keypri);
		KeyFactory rsaKeyFactory = KeyFactory.getInstance("RSA");

		return rsaKeyFactory.generatePrivate(keySpec);
	}

	private PublicKey parsePublicKey(byte[] keypub) throws NoSuchAlgorithmException,
		InvalidKeySpecException {
		// Expects X.509 SubjectPublicKeyInfo-encoded public key bytes.
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keypub);
		KeyFactory rsaKeyFactory = KeyFactory.getInstance("RSA");

		return rsaKeyFactory.generatePublic(keySpec);
	}

	private PrivateKey privateKey;
	private PublicKey publicKey;
}
