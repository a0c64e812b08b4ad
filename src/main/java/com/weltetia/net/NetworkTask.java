package com.weltetia.net;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.weltetia.WeltetiaApp;
import com.weltetia.utils.QLog;
import com.weltetia.utils.QunarUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Runs one request off the main thread: posts the form fields t (the type, key.getDesc()), p (the
 * param as JSON) and v (the client's version name) to param.url and decodes the answer with
 * Response.dealWithResponse. It tells its Handler, with the NetworkParam as msg.obj:
 * TaskStatus.START; then TaskStatus.SUCCESS with param.result set, or TaskStatus.ERROR (arg1 1,
 * ERROR_NET, when the server can't be reached or answers no 200; 2, ERROR_DATA, when the answer gives
 * no result); then TaskStatus.END. A cancelled task sends CANCEL and nothing more.
 */
public class NetworkTask implements Runnable {

	/** the message a cancelled task sends */
	public static final int CANCEL = 0x526;
	private static final int ERROR_NET = 1;
	private static final int ERROR_DATA = 2;

	private static final String TAG = "NetworkTask";

	public final NetworkParam param;
	private final Handler handler;
	private final TaskListener listener;
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	public NetworkTask(NetworkParam param, Handler handler, TaskListener listener) {
		this.param = param;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		send(TaskStatus.START, 0);
		byte[] data = null;
		try {
			data = post();
		} catch (Exception e) {
			QLog.e(TAG, param.key.name() + ": " + e);
		}
		if (cancelled) {
			return;
		}
		if (data == null) {
			send(TaskStatus.ERROR, ERROR_NET);
		} else {
			param.result = Response.dealWithResponse(data, param);
			if (param.result == null) {
				send(TaskStatus.ERROR, ERROR_DATA);
			} else {
				send(TaskStatus.SUCCESS, 0);
			}
		}
		send(TaskStatus.END, 0);
		if (!cancelled) {
			listener.onTaskComplete(this);
		}
	}

	/**
	 * Stops the task: the messages it has sent and not yet delivered are taken back, its answer,
	 * if any comes, is dropped, and the Handler gets CANCEL.
	 */
	public void cancel() {
		synchronized (this) {
			cancelled = true;
			handler.removeCallbacksAndMessages(param);
			handler.obtainMessage(CANCEL, param).sendToTarget();
		}
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
		listener.onTaskCancel(this);
	}

	private synchronized void send(int what, int arg1) {
		if (!cancelled) {
			handler.obtainMessage(what, arg1, 0, param).sendToTarget();
		}
	}

	private byte[] post() throws IOException {
		String body = "t=" + URLEncoder.encode(param.key.getDesc(), "UTF-8")
				+ "&p=" + URLEncoder.encode(JSON.toJSONString(param.param), "UTF-8")
				+ "&v=" + URLEncoder.encode(String.valueOf(
						QunarUtils.getVersionName(WeltetiaApp.getContext())), "UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(param.url).openConnection();
		connection = c;
		try {
			c.setConnectTimeout(10000);
			c.setReadTimeout(20000);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			byte[] bytes = body.getBytes("UTF-8");
			c.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = c.getOutputStream();
			out.write(bytes);
			out.close();
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				QLog.e(TAG, param.key.name() + ": HTTP " + c.getResponseCode());
				return null;
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toByteArray();
		} finally {
			c.disconnect();
		}
	}
}
