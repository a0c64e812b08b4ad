/*
 * Builds response frames byte by byte and decodes them with Response.dealWithResponse as a
 * LOCATION answer. frame writes the head, the error id and the type byte, then compresses the body
 * with Deflater when the low nibble is set; body writes an optional resource block ahead of the
 * JSON text. The tests decode every codec and compression pair, skip a block of two PNG resources,
 * and expect null for a nonzero error id, an unknown codec, and every truncated frame.
 */
package com.weltetia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.weltetia.model.response.LocationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;

/**
 * Response's rules on frames built here: codecs 0 and 1, plain and compressed, with a static
 * resource block, an error id, and every cut-short frame.
 */
@RunWith(RobolectricTestRunner.class)
public class NetResponseTest {

	/**
	 * The ë takes two bytes in UTF-8, so it shows whether the text is decoded as UTF-8.
	 */
	private static final String JSON = "{\"bstatus\":{\"code\":0,\"des\":\"\"},\"data\":{\"city\":\"zoë\"}}";

	@Test
	public void decodesEveryCodecPlainAndCompressed() throws Exception {
		// 0x00 and 0x10 are codecs 0 and 1 sent plain; 0x01 and 0x11 are the same codecs deflated.
		for (int type : new int[] { 0x00, 0x01, 0x10, 0x11 }) {
			LocationResult r = decode(frame(0, type, body(null, JSON)));
			assertEquals("type " + type, "zoë", r.data.city);
			assertEquals(0, r.bstatus.code);
		}
	}

	@Test
	public void skipsStaticResourceBlock() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		ByteArrayOutputStream res = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(res);
		out.writeInt(2); // count
		for (String id : new String[] { "icon", "logo" }) {
			// Each entry is an id length byte, the id bytes, a byte of 1, the PNG length and the
			// PNG bytes; the decoder has to skip all of it to reach the text.
			out.writeByte(id.length());
			out.write(id.getBytes("UTF-8"));
			out.writeByte(1);
			out.writeInt(png.size());
			png.writeTo(out);
		}
		for (int type : new int[] { 0x00, 0x11 }) {
			assertEquals("zoë", decode(frame(0, type, body(res.toByteArray(), JSON))).data.city);
		}
	}

	@Test
	public void errorIdCutShortOrUnknownCodecGivesNoResult() throws Exception {
		assertNull(decode(frame(3, 0x00, body(null, JSON))));
		// 0x20 is codec 2, which the decoder does not accept.
		assertNull(decode(frame(0, 0x20, body(null, JSON))));
		for (int type : new int[] { 0x00, 0x11 }) {
			byte[] full = frame(0, type, body(null, JSON));
			// Every prefix, from 0 bytes up to one byte short of the full frame, must give null
			// rather than throw.
			for (int len = 0; len < full.length; len++) {
				assertNull("type " + type + " cut at " + len, decode(Arrays.copyOf(full, len)));
			}
		}
	}

	private static LocationResult decode(byte[] data) {
		NetworkParam param = new NetworkParam();
		param.key = ServiceMap.LOCATION;
		// The LOCATION key makes the decoder parse the JSON as a LocationResult.
		return (LocationResult) Response.dealWithResponse(data, param);
	}

	/** hasRes byte, [resource block: int length, then the entries], int text length, UTF-8 text */
	private static byte[] body(byte[] resources, String json) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeByte(resources == null ? 0 : 1);
		if (resources != null) {
			out.writeInt(resources.length);
			out.write(resources);
		}
		byte[] text = json.getBytes("UTF-8");
		out.writeInt(text.length);
		out.write(text);
		return b.toByteArray();
	}

	/** two head ints, error id, type (codec << 4 | compressed), [raw size], length, body */
	private static byte[] frame(int errorId, int type, byte[] body) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(0);
		out.writeInt(1);
		out.writeByte(errorId);
		out.writeByte(type);
		// Any nonzero low nibble means compressed, e.g. 0x11 is compressed and 0x10 is not.
		if ((type & 0xf) != 0) {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			DeflaterOutputStream d = new DeflaterOutputStream(z);
			d.write(body);
			d.close();
			// The uncompressed size is written first; the compressed length follows through the
			// shared writeInt below.
			out.writeInt(body.length);
			body = z.toByteArray();
		}
		out.writeInt(body.length);
		out.write(body);
		return b.toByteArray();
	}
}
