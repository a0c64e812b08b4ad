package com.weltetia.model.param;

/**
 * The push client id this device got from the push service, handed to the app server with
 * PUSH_RTOKEN.
 */
public class PushRTokenParam {
	public String token;
}
