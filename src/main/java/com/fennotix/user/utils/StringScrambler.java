/*
 * Reversibly disguises text by base64-encoding it and then shifting each byte by +1 at even
 * positions and -1 at odd ones; unscramble applies the opposite shifts and then decodes.
 */
package com.fennotix.user.utils;

public class StringScrambler {
	private static final Base64Encoder encoder = new Base64Encoder();
	private static final Base64Decoder decoder = new Base64Decoder();

	public static final String scramble(String text) {
		// For example, encoded bytes 'Q','U' at positions 0 and 1 become 'R','T'.
		byte bytes[] = encoder.encodeString(text).getBytes();
		for (int j = 0; j < bytes.length; j++) {
			int i;
			if (j % 2 == 0) {
				i = 1;
			} else {
				i = -1;
			}
			bytes[j] += i;
		}

		return new String(bytes);
	}

	public static final String unscramble(String text) {
		byte[] bytes = text.getBytes();
		byte[] decoded = null;

        for (int i = 0; i < bytes.length; i++) {
			int j;
			if (i % 2 == 0) {
				j = -1;
			} else {
				j = 1;
			}
			// Even positions get -1 and odd ones +1, exactly undoing scramble's shifts before
			// decoding.
			bytes[i] += j;
		}

		decoded = decoder.decodeBytes(bytes);

		// A failed decode returns an empty string instead of null.
		return decoded != null ? new String(decoded) : "";
	}
}
