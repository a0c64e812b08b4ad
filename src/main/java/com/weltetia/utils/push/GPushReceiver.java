/*
 * Handles push broadcasts in two steps. A delivered message with id, title and content becomes a
 * notification whose intent carries ACTION_NOTIFY and the id. A broadcast with that action then
 * opens PushDisguiserActivity with the id. A client-id broadcast saves a new id and reports it to
 * the server through PushProxy.
 */
package com.weltetia.utils.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltetia.utils.CheckUtils;
import com.weltetia.utils.QLog;
import com.weltetia.utils.QNotification;

public class GPushReceiver extends BroadcastReceiver {

    private static final String TAG = GPushReceiver.class.getSimpleName();
    private static final String ACTION_NOTIFY = "com.weltetia.notify";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_NOTIFY.equals(action)) { // 处理用户点击通知后的事件
            try {
                QLog.d(TAG, "click notify");
                // Any exception from building or starting the activity is logged rather than
                // thrown out of onReceive.
                String msgId = intent.getStringExtra("id");
                Intent disguiserIntent = new Intent(context, PushDisguiserActivity.class);
                // Intent.FLAG_ACTIVITY_NEW_TASK 从非Activity的上下文启动
                // Intent.FLAG_ACTIVITY_CLEAR_TOP 清除其上的Activity
                disguiserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                disguiserIntent.putExtra("id", msgId);
                context.startActivity(disguiserIntent);
            } catch (Exception e) {
                QLog.e(TAG, "error " + e);
            }
        } else { // 处理透传消息
            // A broadcast with no extras is ignored, and an action code that no case matches falls
            // through to default.
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                switch (bundle.getInt("action")) {
                case 10001: { // 收到透传消息
                    QLog.d(TAG, "---------->收到透传消息");
                    byte[] payload = bundle.getByteArray("payload");
                    if (!CheckUtils.isEmpty(payload)) {
                        String msgId = null;
                        String title = null;
                        String content = null;
                        try {
                            // Decodes the payload with the platform default charset and parses it
                            // as a JSON object; a parse failure leaves all three fields null.
                            String s = new String(payload);
                            QLog.d(TAG, "->内容为" + s);
                            JSONObject jMsg = JSON.parseObject(s);
                            msgId = jMsg.getString("id"); // 远程消息ID
                            title = jMsg.getString("title");
                            content = jMsg.getString("content");
                        } catch (Exception e) {
                            QLog.e(TAG, "Get id error..." + e.toString());
                        }

                        // 缺少任何字段都属于无效消息
                        if (TextUtils.isEmpty(msgId) || TextUtils.isEmpty(title)
                                || TextUtils.isEmpty(content)) {
                            QLog.e(TAG, "Oops...bad msg...");
                            break;
                        }
                        // Uses the same action and "id" extra that the first branch of onReceive
                        // reads.
                        Intent notifyIntent = new Intent(ACTION_NOTIFY);
                        notifyIntent.putExtra("id", msgId);

                        QNotification.notifyWithBroadcast(
                                QNotification.NotifyType.GPush, title, content, notifyIntent, false);
                    }
                    break;
                }

                case 10002: {
                    // 获得cid
                    String cid = bundle.getString("clientid");
                    // compareAndSet is true only for a non-empty id that differs from the saved
                    // one, so an unchanged id is not sent again.
                    if (GPushInternal.compareAndSet(cid)) { // 保存cid
                        PushProxy.get().sendExtraRequest(null);
                    }
                    QLog.d(TAG, "->获得cid..." + cid);
                    break;
                }

                default:
                    break;
                }
            }
        }
    }
}
