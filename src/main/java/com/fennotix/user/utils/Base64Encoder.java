/*
 * Strings become bytes in the platform's default charset before they are encoded.
 */
package com.fennotix.user.utils;

import android.util.Base64;

/**
 * 标准 Base64 编码（带 '=' 补位，不换行）
 */
public class Base64Encoder {

	public String encodeBytes(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public String encodeString(String text) {
		return encodeBytes(text.getBytes());
	}
}
