/*
 * Encrypts and decrypts strings with DES, turning a base64 key string into a DES key and
 * base64-encoding the ciphertext so it can be carried as text. encrypt and decrypt both use
 * defaultKey, and encryptBytes and decryptBytes rebuild the key from its base64 form on every call
 * through toDesKey. generateKey makes a fresh random key in that same base64 form. Failures in the
 * crypto steps are printed and give null results instead of exceptions.
 */
package com.fennotix.user.utils;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES算法，加密
 */
public class DesCipher {

	/**
	 * 默认密钥，用于产生DES加密秘密密钥。
	 */
	public final static String defaultKey = "TE8H+JTE/V4=";

	/**
	 * 加密/解密算法
	 */
	private static final String ALGORITHM = "DES";

	/**
	 * Shared by every method, since keys and ciphertext both pass through these base64 helpers.
	 */
	private static final Base64Decoder decoder = new Base64Decoder();
	private static final Base64Encoder encoder = new Base64Encoder();
	
	/**
	 * 生成密钥
	 */
	public static final String generateKey() {

		String keybase64Encoded = null;
		// 生成密钥
		try {
			SecureRandom sr = new SecureRandom();
			KeyGenerator kg = KeyGenerator.getInstance(ALGORITHM);
			kg.init(sr);
			SecretKey key = kg.generateKey();

			// The raw key bytes are base64-encoded, which is the form toDesKey's callers decode;
			// on NoSuchAlgorithmException the method returns null.
			keybase64Encoded = encoder.encodeBytes(key.getEncoded());

		} catch (NoSuchAlgorithmException e2) {
			e2.printStackTrace();
		}

		return keybase64Encoded;
	}

	/**
	 * 字节数组转为密钥
	 */
	private static Key toDesKey(byte[] keyBytes) {
		Key deskey = null;
		try {
			// DESKeySpec reads the first 8 bytes of keyBytes and throws if fewer are given; any
			// failure leaves deskey null.
			DESKeySpec keySpec = new DESKeySpec(keyBytes);
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance(ALGORITHM);
			deskey = keyFactory.generateSecret(keySpec);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deskey;
	}

	/**
	 * 对输入的字节数组解密
	 * 
	 * @param bytes
	 */
	private static byte[] decryptBytes(byte[] bytes, String key) {
		byte result[] = null;
		try {

			Key desKey = toDesKey(decoder.decodeString(key));
			// Plain "DES" selects the provider's default mode and padding, so encryption and
			// decryption must use this same transformation string for a round trip to work.
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, desKey);
			result = cipher.doFinal(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 对输入的字节数组加密
	 * 
	 * @param bytes
	 */
	private static byte[] encryptBytes(byte[] bytes, String key) {
		byte result[] = null;
		
		try {
			Key desKey = toDesKey(decoder.decodeString(key));
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, desKey);
			result = cipher.doFinal(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 对输入的字符串加密
	 * 
	 * @param inputStr
	 */
	public static final String encrypt(String inputStr) {
		// getBytes() uses the platform default charset, and decrypt rebuilds the text with new
		// String in the same charset, so a round trip relies on both sides sharing it.
		byte[] inputData = encryptBytes(inputStr.getBytes(), defaultKey);
		return encoder.encodeBytes(inputData);
	}

	/**
	 * 对输入的字符串解密
	 * 
	 * @param inputStr
	 */
	public static final String decrypt(String inputStr) {
		// The base64 is decoded first; a null from decryptBytes, for example from a wrong key or
		// bad padding, makes this return null instead of a string.
		byte[] inputData = decoder.decodeString(inputStr);
		byte[] result = decryptBytes(inputData, defaultKey);
		return result == null ? null : new String(result);
	}
}
