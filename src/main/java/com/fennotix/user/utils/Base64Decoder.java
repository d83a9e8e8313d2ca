/*
 * Text becomes bytes in the platform's default charset before decoding; malformed input gives null
 * rather than an exception.
 */
package com.fennotix.user.utils;

import android.util.Base64;

/**
 * 标准 Base64 解码，输入不合法时返回 null
 */
public class Base64Decoder {

	public byte[] decodeString(String text) {
		return decodeBytes(text.getBytes());
	}

	public byte[] decodeBytes(byte[] data) {
		try {
			return Base64.decode(data, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
