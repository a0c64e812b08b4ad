/*
 * Adapts the push SDK's MessageManager to the IPush interface and keeps the device's push client
 * id. The id lives in a static field that is loaded from preferences when the class loads.
 * compareAndSet updates it when GPushReceiver gets an id, and sendExtraRequest sends it to the
 * server. Tag sets and arrays are converted into SDK Tag objects before they are passed on.
 */
package com.weltetia.utils.push;

import android.content.Context;

import com.weltetia.WeltetiaApp;
import com.weltetia.model.param.PushRTokenParam;
import com.weltetia.net.Request;
import com.weltetia.net.ServiceMap;
import com.weltetia.utils.CheckUtils;
import com.weltetia.utils.DataUtils;
import com.weltetia.utils.QLog;
import com.igexin.sdk.aidl.Tag;
import com.igexin.slavesdk.MessageManager;

import java.util.Collection;
import java.util.Set;

public class GPushInternal implements IPush {

    private static final String TAG = GPushInternal.class.getSimpleName();
    private static String KEY_CLIENT_ID = "client.id.gpush";

    /**
     * Static, so every instance and compareAndSet share one cached id; it is null while nothing
     * has been saved.
     */
    private static String sClientId = DataUtils.getPreferences(KEY_CLIENT_ID,
            null); // cid客户端ID
    private final Context mContext;

    public GPushInternal(Context context) {
        this.mContext = context;
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        MessageManager.getInstance().setLogEnable(mContext, isDebug);
    }

    @Override
    public void init() {
        MessageManager.getInstance().initialize(mContext);
    }

    @Override
    public void setEnablePush(boolean enable) {
        QLog.d(TAG, "enable -> " + enable);

        // Enabling makes the same initialize call as init().
        if (enable) { // 初始化PUSHService
            MessageManager.getInstance().initialize(mContext);

        } else { // 停止推送服务
            MessageManager.getInstance().stopService(mContext);
        }
    }

    @Override
    public void setAlias(String alias) {
        // dont support
    }

    @Override
    public void setTags(Set<String> tags) {
        MessageManager.getInstance().setTag(mContext, getTags(tags));
    }

    @Override
    public void setTags(String... tags) {
        MessageManager.getInstance().setTag(mContext, getTags(tags));
    }

    /**
     * Accepts either a Collection or a String[]; any other type leaves tagArray null, and the SDK
     * then receives null tags.
     */
    private Tag[] getTags(Object tags) {
        Object[] tagArray = null;
        if (tags instanceof Collection) {
            tagArray = ((Collection<?>) tags).toArray();
        } else if (tags instanceof String[]) {
            tagArray = (String[]) tags;
        }
        return toTags(tagArray);
    }

    private Tag[] toTags(Object[] tagArray) {
        // Null or empty input yields null rather than an empty array, and null elements become
        // tags whose name is an empty string.
        if (tagArray == null || tagArray.length == 0) {
            return null;
        }
        int length = tagArray.length;
        Tag[] newTags = new Tag[length];
        for (int i = 0; i < length; i++) {
            newTags[i] = new Tag();
            newTags[i].setName(tagArray[i] == null ? "" : tagArray[i].toString());
        }
        return newTags;
    }

    @Override
    public void sendExtraRequest(String alias) {

        // The alias argument is not used; the cached client id is sent as the token through the
        // app handler, and without an id nothing is sent.
        if (!CheckUtils.isEmpty(sClientId)) { // 存在cid
            QLog.d(TAG, "send extra..." + sClientId);
            PushRTokenParam param = new PushRTokenParam();
            param.token = sClientId;
            Request.startRequest(param, ServiceMap.PUSH_RTOKEN, WeltetiaApp.getContext().getHandler());
        } else { // 不存在cid时
            QLog.d(TAG, "Can't get clientID");
        }
    }

    /**
     * cid有变化时保存新的cid
     * 
     * @return cid不为空且与已保存的不同时返回true，否则返回false
     */
    public static boolean compareAndSet(String cid) {
        // Saves only a non-empty id that differs from the cached one, writing both the static
        // field and preferences; with "a" cached, cid "a" returns false and cid "b" returns true.
        if (!CheckUtils.isEmpty(cid)
                && (CheckUtils.isEmpty(sClientId) || !sClientId.equals(cid))) {
            sClientId = cid;
            DataUtils.putPreferences(KEY_CLIENT_ID, cid);
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void stopService() {
        MessageManager.getInstance().stopService(mContext);
    }
}
