/*
 * Each execute starts a new thread that encodes params as a UTF-8 form, appends it to the URL for
 * GET or writes it as the body for POST, and reads the response into a string. The status and body
 * are then posted to the main looper; any exception turns the status into -1.
 */
package com.weltetia.volley;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpWorkerImpl implements HttpWorker {

	private final String url;
	private final HttpMethod method;
	private final List<NameValuePair> params;

	public HttpWorkerImpl(String url, HttpMethod method, List<NameValuePair> params) {
		this.url = url;
		this.method = method;
		this.params = params;
	}

	@Override
	public void execute(final OnResultListener listener) {
		// Made on the calling thread but bound to the main looper, so the listener runs there
		// whatever thread called execute.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread("HttpWorker") {
			@Override
			public void run() {
				int status = -1;
				String body = null;
				try {
					String form = encode();
					boolean post = method == HttpMethod.POST;
					// A GET adds the form after '&' when the URL already has a '?', and after '?'
					// otherwise; an empty form leaves the URL as it is.
					String target = post || form.length() == 0 ? url
							: url + (url.indexOf('?') < 0 ? "?" : "&") + form;
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					if (post) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(form.getBytes("UTF-8"));
						out.close();
					}
					status = conn.getResponseCode();
					// Codes of 400 and up read the error stream, which may be null; the body is
					// then an empty string.
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					if (in != null) {
						byte[] b = new byte[4096];
						for (int n; (n = in.read(b)) > 0;) {
							buf.write(b, 0, n);
						}
						in.close();
					}
					body = buf.toString("UTF-8");
					conn.disconnect();
				} catch (Exception e) {
					status = -1;
				}
				if (listener != null) {
					final int s = status;
					final String b = body;
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onResult(s, b);
						}
					});
				}
			}
		}.start();
	}

	private String encode() throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair p : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
