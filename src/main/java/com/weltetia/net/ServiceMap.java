/*
 * Enumerates the service calls, pairing each request type string with the result class that
 * Response.dealWithResponse deserializes its JSON into. Every constant uses the two-argument
 * constructor, so getCode returns 0 for all of them, the code dealWithResponse reads as the framed
 * binary format.
 */
package com.weltetia.net;

import com.weltetia.model.response.BaseResult;
import com.weltetia.model.response.LocationResult;
import com.weltetia.model.response.LoginResult;
import com.weltetia.model.response.PushMsgBoxResult;
import com.weltetia.model.response.PushMsgByIdResult;
import com.weltetia.model.response.PushMsgCountResult;
import com.weltetia.model.response.PushMsgDeleteResult;
import com.weltetia.model.response.UserResult;

public enum ServiceMap implements IServiceMap {
	BLANK("LASTMIN_TIME", BaseResult.class),
	/** 登录 */
	LOGIN("login", LoginResult.class),
	/** UC登录 */
	UC_LOGIN("ucLogin", UserResult.class),
	/**行为日志 */
	UE_LOG("behaviors", BaseResult.class),
	ANDROIDERROR("androiderror", BaseResult.class), 
	/** 反馈 */
	FEEDBACK("advice", BaseResult.class),
	/**token转发*/
    PUSH_RTOKEN("rtoken",BaseResult.class),
    /**根据id获取消息内容*/
    PUSH_MSGBYID("hiosmsgbyid", PushMsgByIdResult.class),
    /**更新时间*/
	PUSH_RLASTMIN("rpushlm",BaseResult.class),
    /**取消更新未读的推送消息时间*/
    PUSH_CLASTMIN("cancelpushlm",BaseResult.class),
    /**消息盒子*/
    PUSH_MSG_BOX("hiosmsg",PushMsgBoxResult.class),
    /**删除消息*/
    PUSH_MSG_DELETE("hdeleteiosmsg",PushMsgDeleteResult.class),
    /**获取未读状态*/
    PUSH_MSG_COUNT("hunreadmessageinfo",PushMsgCountResult.class),
    /**切换未读状态为已读*/
    PUSH_MSG_READ("changemsgreadedbyid",BaseResult.class),
    /**可用地址信息获取*/
	LOCATION("location", LocationResult.class)
    ;
	

	private final Class<? extends BaseResult> mClazz;
	private final String mType;
	/**
	 * Task type returned by getCode; 0 unless the three-argument constructor is used.
	 */
	private final int mTaskType;

	private ServiceMap(String type, Class<? extends BaseResult> clazz) {
		this(type, clazz, 0);
	}

	private ServiceMap(String type, Class<? extends BaseResult> clazz,
			int taskType) {
		mType = type;
		mClazz = clazz;
		mTaskType = taskType;
	}

	/**
	 * Request type string, such as "login" for LOGIN.
	 */
	public String getDesc() {
		return mType;
	}

	public Class<? extends BaseResult> getClazz() {
		return mClazz;
	}

	public int getCode() {
		return mTaskType;
	}
	
	/**
	 * Casts key to ServiceMap, so another IServiceMap implementation throws ClassCastException;
	 * only BLANK yields a loading message, every other constant an empty string.
	 */
	@Override
	public String getProgressMessage(IServiceMap key) {
		String message="";
		ServiceMap map=(ServiceMap) key;
		switch(map){
		case BLANK:
			message="正在加载中。。。";
			break;
		}
		return message;
	}
}
