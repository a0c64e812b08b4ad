package com.weltetia.model.param;

/**
 * The ucLogin request's param, sent as JSON: the login type, the trimmed user name and password,
 * and the caller's paramJson.
 */
public class UCLoginParam {
	public int loginT;
	public String uname;
	public String pwd;
	public String paramJson;
}
