package com.weltetia.model.response;

import java.io.Serializable;

/**
 * What every app-server answer holds: {"bstatus":{"code":0,"des":""}, "data":{...}}. A code of 0
 * is success; any other code comes with the server's des text. Subclasses add their own data.
 */
public class BaseResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public BStatus bstatus;

	public static class BStatus implements Serializable {
		private static final long serialVersionUID = 1L;

		public int code;
		public String des;
	}
}
