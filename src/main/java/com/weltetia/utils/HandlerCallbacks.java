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

	public static class ActivityCallback implements Handler.Callback {
		private final BaseActivity activity;

		public ActivityCallback(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean handleMessage(Message msg) {
			NetworkParam param = msg.obj instanceof NetworkParam ? (NetworkParam) msg.obj : null;
			switch (msg.what) {
			case TaskStatus.START:
				activity.onNetStart(param);
				return true;
			case TaskStatus.SUCCESS:
				activity.onMsgSearchComplete(param);
				return true;
			case TaskStatus.ERROR:
				activity.onNetError(param, msg.arg1);
				return true;
			case TaskStatus.END:
				activity.onNetEnd(param);
				return true;
			case NetworkTask.CANCEL:
				activity.onNetCancel();
				return true;
			default:
				return false;
			}
		}
	}

	public static class FragmentCallback implements Handler.Callback {
		private final BaseFragment fragment;

		public FragmentCallback(BaseFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean handleMessage(Message msg) {
			// A fragment no longer in its activity gets nothing more.
			if (fragment.getActivity() == null) {
				return true;
			}
			NetworkParam param = msg.obj instanceof NetworkParam ? (NetworkParam) msg.obj : null;
			switch (msg.what) {
			case TaskStatus.START:
				fragment.onNetStart(param);
				return true;
			case TaskStatus.SUCCESS:
				fragment.onMsgSearchComplete(param);
				return true;
			case TaskStatus.ERROR:
				fragment.onNetError(param, msg.arg1);
				return true;
			case TaskStatus.END:
				fragment.onNetEnd(param);
				return true;
			case NetworkTask.CANCEL:
				fragment.onNetCancel();
				return true;
			default:
				return false;
			}
		}
	}
}
