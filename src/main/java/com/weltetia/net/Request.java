package com.weltetia.net;

import android.os.Handler;

import com.weltetia.constants.QunarAppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts app-server requests. Each runs as a NetworkTask on its own thread and reports to the
 * caller's Handler (see HandlerCallbacks). A request with ADD_ONORDER waits until no request is
 * running; such requests then run one after another, in the order they were made.
 */
public final class Request {

	public enum RequestFeature {
		/** shows a progress dialog while it runs */
		BLOCK,
		/** back on the progress dialog cancels it */
		CANCELABLE,
		/** queued behind the running requests */
		ADD_ONORDER
	}

	private static final List<NetworkTask> running = new ArrayList<NetworkTask>();
	private static final List<NetworkTask> waiting = new ArrayList<NetworkTask>();

	private static final TaskListener listener = new TaskListener() {
		@Override
		public void onTaskComplete(NetworkTask task) {
			finished(task);
		}

		@Override
		public void onTaskCancel(NetworkTask task) {
			finished(task);
		}
	};

	private Request() {
	}

	public static NetworkParam startRequest(Object param, IServiceMap key, Handler handler,
			RequestFeature... features) {
		NetworkParam np = new NetworkParam();
		np.key = key;
		np.param = param;
		np.url = QunarAppConstants.COMMON_URL;
		np.progressMessage = key.getProgressMessage(key);
		List<RequestFeature> f = Arrays.asList(features);
		np.block = f.contains(RequestFeature.BLOCK);
		np.cancelable = f.contains(RequestFeature.CANCELABLE);
		NetworkTask task = new NetworkTask(np, handler, listener);
		synchronized (Request.class) {
			if (f.contains(RequestFeature.ADD_ONORDER) && !running.isEmpty()) {
				waiting.add(task);
				return np;
			}
			running.add(task);
		}
		new Thread(task, "request-" + key.getDesc()).start();
		return np;
	}

	/**
	 * Cancels the request of this param, running or waiting: its screen gets onNetCancel and no
	 * other callback from it.
	 */
	public static void cancel(NetworkParam param) {
		NetworkTask found = null;
		synchronized (Request.class) {
			for (NetworkTask t : running) {
				if (t.param == param) {
					found = t;
				}
			}
			for (NetworkTask t : waiting) {
				if (t.param == param) {
					found = t;
				}
			}
			waiting.remove(found);
		}
		if (found != null) {
			found.cancel();
		}
	}

	private static void finished(NetworkTask task) {
		NetworkTask next = null;
		synchronized (Request.class) {
			running.remove(task);
			if (running.isEmpty() && !waiting.isEmpty()) {
				next = waiting.remove(0);
				running.add(next);
			}
		}
		if (next != null) {
			new Thread(next, "request-" + next.param.key.getDesc()).start();
		}
	}
}
