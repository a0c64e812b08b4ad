package com.weltetia.model.response;

/**
 * The hunreadmessageinfo answer (bstatus only).
 */
public class PushMsgCountResult extends BaseResult {
	private static final long serialVersionUID = 1L;
}
