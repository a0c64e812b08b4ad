/*
 * Sends requests through Request to the running test server and records each handler message as
 * key, status and, on success, the bstatus code. One test checks that a cancelled request reports
 * only CANCEL and that an ADD_ONORDER request starts only after the running one has ended. The
 * other runs a NetworkTask against a closed port and checks that the screen shows the network
 * error text. waitFor idles the main looper while it polls, because the messages arrive there.
 */
package com.weltetia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.weltetia.AboutUsActivity;
import com.weltetia.utils.HandlerCallbacks;
import com.zaltavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Request's rules against the running stand-in app server (the screens' own tests show the answers
 * themselves), and a request to a stopped server reaching the screen's onNetError.
 */
@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {

	@Test
	public void cancelledRequestSendsOnlyCancelAndOrderedOneWaitsForTheRunningOne() throws Exception {
		final List<String> got = new ArrayList<String>();
		Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				NetworkParam p = (NetworkParam) msg.obj;
				// Each message becomes a line such as "LOGIN <status> 0"; the code is added only
				// for SUCCESS, the one status where result is read.
				got.add(p.key.name() + " " + msg.what + (msg.what == TaskStatus.SUCCESS ? " " + p.result.bstatus.code : ""));
				return true;
			}
		});
		NetworkParam cancelled = Request.startRequest(null, ServiceMap.BLANK, handler,
				Request.RequestFeature.BLOCK, Request.RequestFeature.CANCELABLE);
		// The request is cancelled straight away, so the only message for BLANK is CANCEL.
		Request.cancel(cancelled);
		Request.startRequest(null, ServiceMap.LOGIN, handler);
		// ADD_ONORDER queues UC_LOGIN behind LOGIN, which is why its START follows LOGIN's END in
		// the expected list.
		Request.startRequest(null, ServiceMap.UC_LOGIN, handler, Request.RequestFeature.ADD_ONORDER);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return got.contains("UC_LOGIN " + TaskStatus.END);
			}
		});
		assertEquals(Arrays.asList("BLANK " + NetworkTask.CANCEL,
				"LOGIN " + TaskStatus.START, "LOGIN " + TaskStatus.SUCCESS + " 0", "LOGIN " + TaskStatus.END,
				"UC_LOGIN " + TaskStatus.START, "UC_LOGIN " + TaskStatus.SUCCESS + " 1", // no such user
				"UC_LOGIN " + TaskStatus.END), got);
	}

	@Test
	public void stoppedServerGivesNetError() throws Exception {
		// Binding port 0 and then closing the socket leaves a local port with nothing listening,
		// so the connection is refused.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		NetworkParam param = new NetworkParam();
		param.key = ServiceMap.LOGIN;
		param.url = "http://127.0.0.1:" + socket.getLocalPort() + "/app";
		final boolean[] done = new boolean[1];
		// The task runs on its own thread, and its error reaches the activity through a
		// main-looper handler with the activity callback.
		new Thread(new NetworkTask(param, new Handler(new HandlerCallbacks.ActivityCallback(activity)),
				new TaskListener() {
					public void onTaskComplete(NetworkTask task) {
						done[0] = true;
					}

					public void onTaskCancel(NetworkTask task) {
					}
				})).start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
		// Runs the posted error message so that onNetError updates the text view.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络连接失败", ((TextView) activity.findViewById(R.id.textUpdate)).getText().toString());
		// A failed connection leaves result null.
		assertNull(param.result);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Allows 20 seconds; the final assert turns a timeout into a test failure.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}
}
