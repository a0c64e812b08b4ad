package com.weltetia.net;

import com.weltetia.model.response.BaseResult;

/**
 * One request to the app server and, once done, its result. Request fills it from its arguments;
 * the screen's callbacks get it back.
 */
public class NetworkParam {
	/** the request type */
	public IServiceMap key;
	/** the caller's param, posted as JSON */
	public Object param;
	/** the decoded answer, set before onMsgSearchComplete */
	public BaseResult result;
	/** handed to Response.parseResponse */
	public String ke;
	/** where it is posted: QunarAppConstants.COMMON_URL */
	public String url;
	/** RequestFeature.BLOCK: a progress dialog shows while it runs */
	public boolean block;
	/** RequestFeature.CANCELABLE: back cancels it */
	public boolean cancelable;
	/** the progress dialog's text */
	public String progressMessage;
}
