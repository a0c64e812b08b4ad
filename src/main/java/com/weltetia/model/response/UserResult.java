package com.weltetia.model.response;

/**
 * The ucLogin answer (bstatus only).
 */
public class UserResult extends BaseResult {
	private static final long serialVersionUID = 1L;
}
