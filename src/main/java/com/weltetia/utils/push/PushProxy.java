/*
 * Registry of IPush implementations keyed by platform name, each wrapped in a PushProxy that
 * forwards every call to it. A static block fills the map once with only the GPush entry, built
 * from whatever WeltetiaApp.getContext() returns when the class loads.
 */
package com.weltetia.utils.push;

import com.weltetia.WeltetiaApp;

import java.util.HashMap;
import java.util.Set;

public class PushProxy implements IPush {
    private static String sPushType;
    static HashMap<String, PushProxy> pushes = new HashMap<String, PushProxy>();
    public static final String G_PUSH = "GPush";
    public static final String J_PUSH = "JPush";

    static {
        pushes.put(G_PUSH, new PushProxy(new GPushInternal(WeltetiaApp.getContext())));

    }

    public static PushProxy get() {
        return getInstance(G_PUSH);
    }

    public static PushProxy getInstance(String curPush) {
        // Records the requested key even when the map has no entry for it, so J_PUSH yields null
        // while getPushType still reports J_PUSH.
        sPushType = curPush; // 当前推送平台
        return pushes.get(sPushType);
    }

    private final IPush mPush;

    public PushProxy(IPush push) {
        mPush = push;
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        mPush.setDebugMode(isDebug);
    }

    @Override
    public void init() {
        mPush.init();
    }

    @Override
    public void setTags(Set<String> tags) {
        mPush.setTags(tags);
    }

    @Override
    public void setTags(String... tags) {
        mPush.setTags(tags);
    }

    @Override
    public void setEnablePush(boolean enablePush) {
        mPush.setEnablePush(enablePush);
    }

    @Override
    public void setAlias(String alias) {
        mPush.setAlias(alias);
    }

    @Override
    public void sendExtraRequest(String alias) {
        mPush.sendExtraRequest(alias);
    }

    /**
     * Static, so it reflects the last getInstance call made by any caller.
     */
    public String getPushType() {
        return sPushType;
    }
    @Override
    public void stopService() {
        mPush.stopService();
    }

}
