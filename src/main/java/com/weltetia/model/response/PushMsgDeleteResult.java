package com.weltetia.model.response;

/**
 * The hdeleteiosmsg answer (bstatus only).
 */
public class PushMsgDeleteResult extends BaseResult {
	private static final long serialVersionUID = 1L;
}
