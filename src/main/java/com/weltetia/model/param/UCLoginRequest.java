package com.weltetia.model.param;

import java.io.Serializable;

/**
 * What a caller hands UCLoginActivity (in its bundle under "UCLoginRequest").
 */
public class UCLoginRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	public int loginT;
	public String paramJson;
	/** prefilled as the user name when isRegistered */
	public String phone;
	public boolean isRegistered;
	/** shown in the two-part title when not empty */
	public String activityTip;
	/** shown under the form when not empty */
	public String rules;
}
