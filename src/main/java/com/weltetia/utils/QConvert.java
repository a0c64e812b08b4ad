package com.weltetia.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

/**
 * Byte helpers for the app server's frame (see Response): 4-byte ints are big-endian, compressed
 * bodies are zlib (deflate) streams.
 */
public final class QConvert {
	private QConvert() {
	}

	/** The big-endian int in data[index..index+3]. */
	public static int getInt(byte[] data, int index) {
		return ((data[index] & 0xff) << 24) | ((data[index + 1] & 0xff) << 16)
				| ((data[index + 2] & 0xff) << 8) | (data[index + 3] & 0xff);
	}

	public static byte[] subArray(byte[] data, int index, int len) {
		byte[] out = new byte[len];
		System.arraycopy(data, index, out, 0, len);
		return out;
	}

	/** The byte as unsigned, 0..255. */
	public static int convertByteToInt(byte b) {
		return b & 0xff;
	}

	/** Inflates a zlib stream; a cut-short or broken one throws. */
	public static byte[] decompress(byte[] data) throws IOException {
		InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
