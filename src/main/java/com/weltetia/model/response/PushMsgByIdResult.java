package com.weltetia.model.response;

import java.io.Serializable;

/**
 * The hiosmsgbyid answer: one push message. type "jump"/"lastmin"/"fstatus" carry an intent uri
 * in url, "wap" a web page address.
 */
public class PushMsgByIdResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public PushMsgData data;

	public static class PushMsgData implements Serializable {
		private static final long serialVersionUID = 1L;

		public PushMsg message;
	}

	public static class PushMsg implements Serializable {
		private static final long serialVersionUID = 1L;

		public String msgid;
		public String type;
		public String url;
	}
}
