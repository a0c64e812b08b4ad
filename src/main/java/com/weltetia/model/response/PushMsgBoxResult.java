package com.weltetia.model.response;

/**
 * The hiosmsg answer (bstatus only).
 */
public class PushMsgBoxResult extends BaseResult {
	private static final long serialVersionUID = 1L;
}
