/*
 * Callbacks a NetworkTask reports to when it completes or is cancelled.
 */
package com.weltetia.net;

public interface TaskListener {

	void onTaskComplete(NetworkTask task);
	

	void onTaskCancel(NetworkTask task);
}
