/*
 * Screen opened by a push notification tap; it fetches the message by id and routes to the
 * message's target. onCreate reads the id and starts a blocking, cancelable PUSH_MSGBYID request.
 * onMsgSearchComplete checks the response and hands it to handlePushMsg, which sends a read
 * receipt, launches a parsed intent or a web page, and finishes. Every failure path goes through
 * end(), which either finishes this screen or returns to MainActivity.
 */
package com.weltetia.utils.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.weltetia.WeltetiaApp;
import com.weltetia.MainActivity;
import com.weltetia.WebActivity;
import com.weltetia.model.param.PushMsgByIdParam;
import com.weltetia.model.response.BaseResult;
import com.weltetia.model.response.PushMsgByIdResult;
import com.weltetia.net.NetworkParam;
import com.weltetia.net.Request;
import com.weltetia.net.ServiceMap;
import com.weltetia.utils.BaseActivity;
import com.weltetia.utils.HandlerCallbacks;
import com.weltetia.utils.QLog;

/**
 * @Description: 推送消息跳转页面
 */
public class PushDisguiserActivity extends BaseActivity {
    private static final String TAG = PushDisguiserActivity.class.getSimpleName();
    /**
     * Handler given to both requests this screen starts.
     */
    private final Handler mHandler = new Handler(new HandlerCallbacks.ActivityCallback(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QLog.d(TAG, "onCreate...");

        String id = null;
        try {
            // If the extras are missing, this throws and is caught, so id stays null and the
            // screen just finishes.
            id = getIntent().getExtras().getString("id");
        } catch (Exception exc) {
            QLog.e(TAG, "get extras error...");
        }

        if (TextUtils.isEmpty(id)) {
            QLog.e(TAG, "The id is bad...");
            end(false);
        } else {
            doRequest(id);
        }
    }

    public void doRequest(String id) {
        PushMsgByIdParam msgByIdParam = new PushMsgByIdParam();
        msgByIdParam.id = id;
        Request.startRequest(msgByIdParam, ServiceMap.PUSH_MSGBYID, mHandler,
                Request.RequestFeature.BLOCK, Request.RequestFeature.CANCELABLE);
    }

    @Override
    protected boolean needLoginRequest() {
        return false;
    }

    @Override
    protected void onResume() {
        QLog.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onNetError(NetworkParam param, int errorCode) {
        // A network error closes that request's progress and returns to MainActivity instead of
        // only finishing.
        onCloseProgress(param);
        end(true);
    }

    @Override
    public void onNetCancel() {
        super.onNetCancel();
        // A cancelled request finishes the screen without going back to the main page.
        end(false);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);

        if (param != null && param.key != null) {
            // Only the message fetch is handled; responses with any other key pass through here
            // untouched.
            if (param.key == ServiceMap.PUSH_MSGBYID) {
                if (param.result == null) {
                    QLog.e(TAG, "push failure : no result");
                    end(true);
                } else {
                    BaseResult res = param.result;
                    // A zero status code counts as success; any other code, or a result of the
                    // wrong type, returns to MainActivity.
                    if (res.bstatus.code == 0) {
                        if (res instanceof PushMsgByIdResult) {
                            handlePushMsg((PushMsgByIdResult) res);
                        } else {
                            QLog.e(TAG, "push failure : bad type");
                            end(true);
                        }
                    } else {
                        QLog.e(TAG, "push failure : request ERROR");
                        end(true);
                    }
                }
            }
        } else {
            QLog.e(TAG, "push failure : no result & type");
            end(false);
        }
    }

    public void handlePushMsg(PushMsgByIdResult result) {

        //空对象判断           
        if (result == null || result.data == null
                || result.data.message == null) {
            QLog.e(TAG, "handlePushMsg failure : result contains null");
            end(true);
            return;
        }

        //通知服务器消息已读
        PushMsgByIdParam readParam = new PushMsgByIdParam();
        // The read receipt is queued with ADD_ONORDER before navigating and, unlike the fetch, it
        // is not BLOCK.
        readParam.id = result.data.message.msgid;
        Request.startRequest(readParam, ServiceMap.PUSH_MSG_READ, mHandler,
                Request.RequestFeature.CANCELABLE, Request.RequestFeature.ADD_ONORDER);

        // Types jump, lastmin and fstatus carry an intent URI and wap carries a page URL for
        // WebActivity; any other type opens nothing, and the screen just finishes.
        if ("jump".equals(result.data.message.type)
                || "lastmin".equals(result.data.message.type)
                || "fstatus".equals(result.data.message.type)) {
            try {
                Intent newIntent = Intent.parseUri(result.data.message.url, 0);
                // Clears the read and write URI-grant flags from the parsed intent, so it starts
                // without them.
                newIntent.setFlags(newIntent.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                newIntent.putExtra("noQuitConfirm", false);
                startActivity(newIntent);
            } catch (Exception e) {
                // 解析或跳转失败时回到首页
                Intent newIntent = new Intent(WeltetiaApp.getContext(), MainActivity.class);
                startActivity(newIntent);
            }
        } else if ("wap".equals(result.data.message.type)) {
            try {
                Intent newIntent = new Intent(WeltetiaApp.getContext(), WebActivity.class);
                newIntent.putExtra("url", result.data.message.url);
                startActivity(newIntent);
            } catch (Exception e) {
                Intent newIntent = new Intent(WeltetiaApp.getContext(), MainActivity.class);
                startActivity(newIntent);
            }
        }

        // Finishes this screen after the navigation attempt, whatever the message type.
        end(false);
    }

    public void end(boolean isBackToMainPage) {
        // true returns to MainActivity through qBackToActivity and false only finishes; a
        // Throwable from either path is logged and swallowed.
        try {
            if (isBackToMainPage) {
                qBackToActivity(MainActivity.class, null);
            } else {
                finish();
            }
        } catch (Throwable exc) {
            QLog.e(TAG, "the act will finish,but failure...");
        }
    }

    @Override
    protected void onDestroy() {
        QLog.d(TAG, "onDestroy....");
        super.onDestroy();
    }
}
