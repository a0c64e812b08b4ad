package com.weltetia.net;

import com.weltetia.model.response.BaseResult;

/**
 * A request type of the app server: its type string, the class its answer is parsed into, how the
 * answer is decoded (Response.dealWithResponse) and the text shown while it runs.
 */
public interface IServiceMap {
	String getDesc();

	Class<? extends BaseResult> getClazz();

	int getCode();

	String getProgressMessage(IServiceMap key);

	String name();
}
