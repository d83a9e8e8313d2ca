package com.fennotix.user.utils;

public class StringScrambler {
	private static final Base64Encoder desCipher = new Base64Encoder();
	private static final Base64Decoder zipCodec = new Base64Decoder();

	public static final String scramble(String paramString) {
		byte arrayOfByte[] = desCipher.encodeString(paramString).getBytes();
		for (int j = 0; j < arrayOfByte.length; j++) {
			int i;
			if (j % 2 == 0) {
				i = 1;
			} else {
				i = -1;
			}
			arrayOfByte[j] += i;
		}

		return new String(arrayOfByte);
	}

	public static final String unscramble(String paramString) {
		byte[] arrayOfByte = paramString.getBytes();
		byte[] arrayOfByteNew = null;

        for (int i = 0; i < arrayOfByte.length; i++) {
			int j;
			if (i % 2 == 0) {
				j = -1;
			} else {
				j = 1;
			}
			arrayOfByte[i] += j;
		}

		arrayOfByteNew = zipCodec.decodeBytes(arrayOfByte);

		return arrayOfByteNew != null ? new String(arrayOfByteNew) : "";
	}
}
