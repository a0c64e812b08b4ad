/*
 * Contract for an object that handles login network results and tracks the client's login status,
 * held as one of the three CLIENT_ values.
 */
package com.weltetia;

import android.os.Handler;

import com.weltetia.net.NetworkParam;

public interface LoginInterface {

	public static final int CLIENT_UNLOGIN = -1;
	public static final int CLIENT_LOGIN_SUCCESS = 1;
	public static final int CLIENT_LOGIN_PROCESSING = 2;// 正在处理，暂时不要发送登录消息

	public void dealLoginLogic(NetworkParam param);

	public String getNetworkInfo();

	public void setClientLoginStatus(int loginStatus);

	public int getClientLoginStatus();

	public Handler getHandler();
}
