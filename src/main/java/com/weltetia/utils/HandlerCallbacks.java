package com.weltetia.utils;

import android.os.Handler;
import android.os.Message;

import com.weltetia.net.NetworkParam;
import com.weltetia.net.NetworkTask;
import com.weltetia.net.TaskStatus;

/**
 * Turn a NetworkTask's messages into the screen's callbacks: TaskStatus.START -> onNetStart,
 * SUCCESS -> onMsgSearchComplete, ERROR -> onNetError(param, arg1), END -> onNetEnd,
 * NetworkTask.CANCEL -> onNetCancel. Other messages are left to the Handler.
 */
public final class HandlerCallbacks {

	private HandlerCallbacks() {
	}

	/** For a BaseActivity or a BaseFragment. */
	public static class ActivityCallback implements Handler.Callback {
		private final IBaseActFrag screen;

		public ActivityCallback(IBaseActFrag screen) {
			this.screen = screen;
		}

		@Override
		public boolean handleMessage(Message msg) {
			// A fragment no longer in its activity gets nothing more.
			if (screen.getContext() == null) {
				return true;
			}
			NetworkParam param = msg.obj instanceof NetworkParam ? (NetworkParam) msg.obj : null;
			switch (msg.what) {
			case TaskStatus.START:
				screen.onNetStart(param);
				return true;
			case TaskStatus.SUCCESS:
				screen.onMsgSearchComplete(param);
				return true;
			case TaskStatus.ERROR:
				screen.onNetError(param, msg.arg1);
				return true;
			case TaskStatus.END:
				screen.onNetEnd(param);
				return true;
			case NetworkTask.CANCEL:
				screen.onNetCancel();
				return true;
			default:
				return false;
			}
		}
	}
}
