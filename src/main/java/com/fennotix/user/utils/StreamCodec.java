/*
 * Base for block-based byte-stream transforms. transform wraps the input in a PushbackInputStream
 * and writes a header, then repeatedly asks readBlockSize for the next chunk length, passes bytes
 * to writeBlock in pieces of at most getBlockSize(), and calls afterBlock once a chunk fits in a
 * block. The loop ends only when a hook throws, and then writeTrailer runs. transformString and
 * transformStream collect the output into byte arrays, and the wrap methods put those in
 * ByteBuffers.
 */
package com.fennotix.user.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;

public abstract class StreamCodec {
	
	protected void writeHeader(PushbackInputStream paramPushbackInputStream,
			OutputStream paramOutputStream) throws IOException {
	}

	protected void writeTrailer(PushbackInputStream paramPushbackInputStream,
			OutputStream paramOutputStream) throws IOException {
	}

	protected int readBlockSize(PushbackInputStream paramPushbackInputStream,
			OutputStream paramOutputStream) throws IOException {
		// Unless overridden, each chunk length is the subclass's trailer size.
		return getTrailerSize();
	}

	protected void afterBlock(PushbackInputStream paramPushbackInputStream,
			OutputStream paramOutputStream) throws IOException {
	}

	protected void writeBlock(PushbackInputStream paramPushbackInputStream,
			OutputStream paramOutputStream, int paramInt) throws IOException {
		// The default always throws, so a subclass that does not override it ends transform right
		// after the header.
		throw new IOException();
	}

	protected int readFully(InputStream paramInputStream, byte[] paramArrayOfByte, int paramInt1,
			int paramInt2) throws IOException {
		// Reads one byte at a time into the array from offset paramInt1 until paramInt2 bytes are
		// read. At end of stream it returns the count so far, or -1 if none was read; asking for 4
		// with 3 left returns 3, and the next call returns -1.
		int i = 0;

		for (i = 0; i < paramInt2;) {
			int j = paramInputStream.read();

			if (j != -1) {
				paramArrayOfByte[(i + paramInt1)] = ((byte) j);
				i += 1;
			} else {
				if (i == 0) {
					i = -1;
				}
				return i;
			}

		}

		return paramInt2;
	}

	public void transform(InputStream input, OutputStream output) throws IOException {
		int j = 0;
		int k = 0;
		PushbackInputStream pushbackStream = new PushbackInputStream(input);
		writeHeader(pushbackStream, output);
		try {
			do {
				int i = readBlockSize(pushbackStream, output);
				j = 0;
				// j is reset to 0 on every pass, so a chunk longer than a block writes one full
				// block, and continue goes straight to the next readBlockSize call, skipping
				// afterBlock; with block size 3 and chunk 5, only 3 bytes are written in this
				// pass.
				if (j + getBlockSize() < i) {
					writeBlock(pushbackStream, output, getBlockSize());

					k += getBlockSize();
					continue;
				}
				if (j + getBlockSize() == i) {
					writeBlock(pushbackStream, output, getBlockSize());

					k += getBlockSize();
				} else {
					// A chunk shorter than a block is written at its own length; for example,
					// block size 3 and chunk 2 writes 2 bytes, then afterBlock runs.
					writeBlock(pushbackStream, output, i - j);

					k += i - j;
				}

				afterBlock(pushbackStream, output);
			} while (true);
		} catch (Exception ex) {
			// any exception ends the loop
		}
		// Reached after any exception inside the loop; an exception thrown by writeTrailer itself
		// propagates to the caller.
		writeTrailer(pushbackStream, output);
	}

	public byte[] transformString(String paramString) {
		try {
			byte[] arrayOfByte = new byte[paramString.length()];
			// This getBytes overload keeps only the low 8 bits of each char, one byte per char, so
			// characters above U+00FF lose their high byte.
			paramString.getBytes(0, paramString.length(), arrayOfByte, 0);
			ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(
					arrayOfByte);

			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			transform(localByteArrayInputStream, localByteArrayOutputStream);
			return localByteArrayOutputStream.toByteArray();
		} catch (IOException localIOException) {
			// An IOException is printed and the method returns null.
			localIOException.printStackTrace();
		}

		return null;
	}

	public byte[] transformStream(InputStream paramInputStream) throws IOException {
		ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
		transform(paramInputStream, localByteArrayOutputStream);
		return localByteArrayOutputStream.toByteArray();
	}

	public ByteBuffer wrapString(String paramString) throws IOException {
		return ByteBuffer.wrap(transformString(paramString));
	}

	public ByteBuffer wrapStream(InputStream paramInputStream) throws IOException {
		return ByteBuffer.wrap(transformStream(paramInputStream));
	}

	protected abstract int getTrailerSize();

	protected abstract int getBlockSize();
}
