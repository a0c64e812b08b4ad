package com.weltetia.utils.push;

import java.util.Set;

public interface IPush {
    /**
     * 是否在log/logcat中输出相应信息
     * 
     * @param isDebug
     *            true 允许 ,false 禁止
     */
    void setDebugMode(boolean isDebug);

    void init();

    /**
     * 设置Tags(推送组)
     */
    void setTags(Set<String> tags);

    void setTags(String... strings);

    /**
     * 设置是否启用推送
     */
    void setEnablePush(boolean enablePush);

    /**
     * 为推送设备设置Alias
     * 
     * @param alias
     */
    void setAlias(String alias);

    /**
     * 向服务器发送推送设备的Token
     */
    void sendExtraRequest(String alias);

    void stopService();

}
