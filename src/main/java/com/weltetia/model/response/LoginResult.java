package com.weltetia.model.response;

import java.io.Serializable;

/**
 * The LOGIN answer. upgradeInfo tells of a newer version than the client's: upgradeFlag > 0 when
 * there is one, with its addresses to download it from.
 */
public class LoginResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public LoginData data;

	public static class LoginData implements Serializable {
		private static final long serialVersionUID = 1L;

		public UpgradeInfo upgradeInfo;
	}

	public static class UpgradeInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		/** 0: the client is the newest; 1: a newer version can be had */
		public int upgradeFlag;
		/** the newest version name */
		public String version;
		/** what the newer version brings */
		public String upgradeNote;
		public String[] upgradeAddress;
	}
}
