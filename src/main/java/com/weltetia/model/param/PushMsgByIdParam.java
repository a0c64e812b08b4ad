package com.weltetia.model.param;

/**
 * Names one push message by its id: fetched with PUSH_MSGBYID, marked read with PUSH_MSG_READ.
 */
public class PushMsgByIdParam {
	public String id;
}
