package com.weltetia.volley;

/**
 * One plain HTTP call (GET or POST of name-value pairs) run off the main thread.
 */
public interface HttpWorker {

	enum HttpMethod {
		GET, POST
	}

	/** Told on the main thread how the call ended: the HTTP status (-1 when it failed) and body. */
	interface OnResultListener {
		void onResult(int status, String body);
	}

	/** Starts the call on a background thread; listener may be null when nobody waits. */
	void execute(OnResultListener listener);
}
