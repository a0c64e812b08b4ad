package com.weltetia.model.response;

import java.io.Serializable;

/**
 * The ucLogin answer: the user that logged in.
 */
public class UserResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public UserData data;

	public static class UserData implements Serializable {
		private static final long serialVersionUID = 1L;

		public String uname;
	}
}
