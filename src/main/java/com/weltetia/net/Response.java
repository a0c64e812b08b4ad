/*
 * Decodes binary network responses into text and then into result objects. dealWithResponse picks
 * a decoding from the key's code. The framed format goes through parseResponse, which checks the
 * error byte, reads a type byte and a length-prefixed, possibly compressed payload, lets
 * setResource consume an optional image block, and returns the UTF-8 text after it. Decoded images
 * are stored by id through DataUtils as a side effect.
 */
package com.weltetia.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltetia.model.response.BaseResult;
import com.weltetia.utils.DataUtils;
import com.weltetia.utils.QConvert;
import com.weltetia.utils.QLog;

import java.io.UnsupportedEncodingException;

public final class Response {
	private Response() {
	}

	private static boolean valid(byte[] data, int index) {
		return index < data.length && index > -1;
	}

	/**
	 * Comparing len with data.length - index keeps index + len from overflowing; for a 10-byte
	 * array at index 6, len 4 fits and len 5 does not. A null array never fits.
	 */
	private static boolean fits(byte[] data, int index, int len) {
		return data != null && len >= 0 && index >= 0 && index <= data.length
				&& len <= data.length - index;
	}

	public static String parseResponse(byte[] data, String key)
			throws Exception {
		int index = 0;
		int errorId = getResponseHead(data);
		// Byte 8 is the error id, so the type byte sits at offset 9.
		index += 9;

		if (errorId != 0)
			return null;
		if (!valid(data,index))
			return null;

		byte responseType = data[index];
		// High nibble is the codec, low nibble the compression: 0x11 gives codec 1, compressed,
		// and 0x10 gives codec 1, uncompressed.
		int datacodec = (responseType & 0xf0) >> 4;
		int compressType = responseType & 0xf;
		byte[] relData = null, textBytes = null;
		index++;
		int datalen = 0;
		String responseStr = null;
		// A compressed payload has an extra 4-byte field before its length.
		if (compressType != 0) {
			int rawsize = QConvert.getInt(data, index);
			index += 4;
			datalen = QConvert.getInt(data, index);
			index += 4;
		} else {
			datalen = QConvert.getInt(data, index);
			index += 4;
		}
		if (!fits(data, index, datalen))
			return null;
		relData = QConvert.subArray(data, index, datalen);
		index += datalen;

		// Codecs 0 and 1 decode alike: optional decompression, a one-byte resource flag, the
		// resources when the flag is 1, then a 4-byte text length and the UTF-8 text; other codecs
		// return null.
		if (datacodec == 0) {
			if (compressType != 0) {
				relData = QConvert.decompress(relData);
			}
			if (!fits(relData, 0, 1))
				return null;
			int hasRes = QConvert.convertByteToInt(relData[0]);
			int i = 1;
			if (hasRes == 1) {
				// 有静态资源
				i = setResource(relData, i);
			}
			if (!fits(relData, i, 4))
				return null;
			int totallen = QConvert.getInt(relData, i);
			i += 4;
			if (!fits(relData, i, totallen))
				return null;
			textBytes = QConvert.subArray(relData, i, totallen);
			i += totallen;
			responseStr = new String(textBytes, "utf-8");
		} else if (datacodec == 1) {
			if (compressType != 0) {
				relData = QConvert.decompress(relData);
			}
			if (!fits(relData, 0, 1))
				return null;
			int hasRes = QConvert.convertByteToInt(relData[0]);
			int i = 1;
			if (hasRes == 1) {
				// 有静态资源
				i = setResource(relData, i);
			}
			if (!fits(relData, i, 4))
				return null;
			int totallen = QConvert.getInt(relData, i);
			i += 4;
			if (!fits(relData, i, totallen))
				return null;
			textBytes = QConvert.subArray(relData, i, totallen);
			i += totallen;
			responseStr = new String(textBytes, "utf-8");
		}
		return responseStr;
	}
	
	/**
	 * Codes 0 and 3 use the framed format, 1 and 2 take the whole body as UTF-8, and other codes
	 * leave the text null; any exception is logged and null returned.
	 */
	public static BaseResult dealWithResponse(byte[] data, NetworkParam param) {

		if (data == null) {
			return null;
		}

		BaseResult result = null;
		try {
			String responseStr = null;
			IServiceMap key = param.key;
			switch (key.getCode()) {
			case 0:
			case 3:
				responseStr = Response.parseResponse(data, param.ke);
				break;
			case 1:
				responseStr = new String(data, 0, data.length, "utf-8");
				break;
			case 2:
				responseStr = new String(data, 0, data.length, "utf-8");
				break;
			}
			
			int lineIndex = 0;
			QLog.v("response", "API=" + key.name());
			JSONObject json = null;
			try {
				json = JSON.parseObject(responseStr);
			} catch (Exception e) {
				QLog.v("response", responseStr);
			}
			// Text that is not JSON is logged as the raw bytes; JSON is pretty-printed and logged
			// one line per call.
			if (json == null) {
				QLog.v("response", new String(data, "utf-8"));
			} else {
				String prettyJson = JSONObject.toJSONString(json, true);
				String[] lines = prettyJson.split("\n");
				int length = lines.length;
				String line = null;
				while (lineIndex < length) {
					line = lines[lineIndex];
					QLog.v("response", line);
					lineIndex++;
				}
			}
			
			result = JSON.parseObject(responseStr,key.getClazz());
		} catch (Exception e) {
			QLog.e("", e.getMessage(), e);
		}

		return result;
	}

	/**
	 * Returns the text after its 4-byte length plus the 4 bytes that follow it: for a length of 10
	 * read at offset p, the 14 bytes from p + 4. Null on any failure.
	 */
	public static byte[] getResponseStringWithDeType(byte[] data, int index)
			throws Exception {
		byte[] result = null;
		try {
			int hasRes = QConvert.convertByteToInt(data[index]);
			index++;
			if (hasRes == 1) {
				// 有静态资源
				index = setResource(data, index);
			}
			int totallen = 0;
			try {
				totallen = QConvert.getInt(data, index);
				index += 4;
				if (totallen >= 0 && totallen <= Integer.MAX_VALUE - 4
						&& fits(data, index, totallen + 4)) {
					result = QConvert.subArray(data, index, totallen + 4);
				}
			} catch (Exception e) {
				QLog.e("error", "");
			}
		} catch (Exception e) {
			QLog.e("error", "");
		}
		return result;
	}
	
	/**
	 * 静态资源
	 */
	public static int setResource(byte[] data, int index) {
		// A 4-byte block length, and when it is nonzero a 4-byte entry count; each entry is an id
		// length byte, the UTF-8 id, a type byte, a 4-byte data length and the data. A truncated
		// entry ends the loop, returning the offset reached so far.
		int totallen = QConvert.getInt(data, index);
		index += 4;
		if (totallen != 0) {
			int count = QConvert.getInt(data, index);
			index += 4;
			int totalLen;
			for (int i = 0; i < count; i++) {
				Bitmap bd = null;
				try {
					if (!fits(data, index, 1))
						break;
					totalLen = QConvert.convertByteToInt(data[index]);
					index++;
					if (!fits(data, index, totalLen))
						break;
					String id = new String(data, index, totalLen, "utf-8");
					index += totalLen;
					if (!fits(data, index, 1))
						break;
					int type = QConvert.convertByteToInt(data[index]);
					index++;
					if (!fits(data, index, 4))
						break;
					totalLen = QConvert.getInt(data, index);
					index += 4;
					if (!fits(data, index, totalLen))
						break;
					// Only types up to 1 with nonempty data are decoded; bitmaps that fail to
					// decode or have an empty id are not stored.
					if (type <= 1) {
						if (totalLen > 0) {
							bd = BitmapFactory.decodeByteArray(data, index,
									totalLen);
						}
					}
					index += totalLen;
					if (bd != null) {
						if (id != null && id.length() > 0) {
							DataUtils.putResource(id, bd);
						}
					}
				} catch (UnsupportedEncodingException e) {
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Returns the body followed by the 4 bytes after it, so a 6-byte body gives 10 bytes; null
	 * when data is null, index is past the end or a length overruns.
	 */
	public static byte[] getResponseBody(byte[] data, int index) {
		byte[] body = null;
		byte[] result = null;
		if (data != null && data.length > index) {
			int compressType = data[index];
			index++;
			int totallen = 0;
			// Two 4-byte fields precede a compressed body; totallen ends up holding the second,
			// the body length.
			if (compressType != 0) {
				if (!fits(data, index, 8))
					return null;
				totallen = QConvert.getInt(data, index);
				index += 4;
				totallen = QConvert.getInt(data, index);
				index += 4;
				if (!fits(data, index, totallen))
					return null;
				body = new byte[totallen];
				System.arraycopy(data, index, body, 0, totallen);
				index += totallen;

			} else {
				// 可是没有rawsize
				if (!fits(data, index, 4))
					return null;
				totallen = QConvert.getInt(data, index);
				index += 4;
				if (!fits(data, index, totallen))
					return null;
				body = new byte[totallen];
				System.arraycopy(data, index, body, 0, totallen);
				index += totallen;
			}
			if (!fits(data, index, 4))
				return null;
			result = new byte[body.length + 4];
			System.arraycopy(body, 0, result, 0, body.length);
			System.arraycopy(data, index, result, body.length, 4);
		}
		return result;
	}

	/**
	 * Byte 8 as a signed value, or -1 for arrays of 8 bytes or fewer.
	 */
	public static int getResponseHead(byte[] data) {
		int result = -1;
		int offset = 0;
		// 跳过两个4字节的头部字段
		offset += 4;
		int length = 4;
		offset += length;
		if (offset < data.length) {
			result = data[offset];
		}
		return result;
	}
}
