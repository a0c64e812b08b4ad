/*
 * Part of the stand-in app server (see AppServer): writes the binary frame that the app's
 * com.weltetia.net.Response.parseResponse reads. Ints are 4 bytes, big-endian:
 *   int frame length, int protocol version (1), byte error id,
 *   byte type (high nibble codec 0, low nibble 1 when the body is zlib-compressed),
 *   [int raw body length, when compressed] int body length, body.
 * The body (before compression): byte 0 (no static resource block), int text length, UTF-8 text.
 * A nonzero error id ends the frame after the head.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

final class AppFrame {
	/** Bodies longer than this are sent compressed. */
	static final int COMPRESS_OVER = 128;

	private AppFrame() {
	}

	static byte[] error(int errorId) throws IOException {
		return frame(errorId, null);
	}

	static byte[] text(String json) throws IOException {
		byte[] utf8 = json.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeByte(0);
		out.writeInt(utf8.length);
		out.write(utf8);
		return frame(0, body.toByteArray());
	}

	private static byte[] frame(int errorId, byte[] body) throws IOException {
		ByteArrayOutputStream rest = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(rest);
		out.writeByte(errorId);
		if (body != null) {
			if (body.length > COMPRESS_OVER) {
				ByteArrayOutputStream z = new ByteArrayOutputStream();
				DeflaterOutputStream d = new DeflaterOutputStream(z);
				d.write(body);
				d.close();
				out.writeByte(0x01);
				out.writeInt(body.length);
				out.writeInt(z.size());
				z.writeTo(out);
			} else {
				out.writeByte(0x00);
				out.writeInt(body.length);
				out.write(body);
			}
		}
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		DataOutputStream head = new DataOutputStream(all);
		head.writeInt(8 + rest.size());
		head.writeInt(1);
		rest.writeTo(all);
		return all.toByteArray();
	}
}
