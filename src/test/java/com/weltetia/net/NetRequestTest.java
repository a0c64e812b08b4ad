package com.weltetia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.weltetia.AboutUsActivity;
import com.weltetia.UCLoginActivity;
import com.weltetia.UpgradeActivity;
import com.weltetia.model.param.UCLoginRequest;
import com.weltetia.model.response.LoginResult;
import com.weltetia.utils.HandlerCallbacks;
import com.zaltavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * Requests from started screens through the running stand-in app server, and one to a stopped
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {

	@Test
	public void ucLoginAnswerReachesTheScreen() throws Exception {
		UCLoginRequest request = new UCLoginRequest();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCLoginActivity.class);
		intent.putExtra("UCLoginRequest", request);
		final UCLoginActivity activity = Robolectric.buildActivity(UCLoginActivity.class, intent).setup().get();

		login(activity, "traveller", "wrong");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("用户名或密码错误", shadowOf(alert).getMessage().toString());

		login(activity, "traveller", "trip2026");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void loginAnswerOffersTheUpgrade() throws Exception {
		final AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		activity.findViewById(R.id.ilUpdate).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());
		LoginResult result = (LoginResult) next.getSerializableExtra("loginResult");
		assertEquals("1.1", result.data.upgradeInfo.version);
		assertEquals(System.getProperty("weltetia.server") + "/trip/upgrade.apk",
				result.data.upgradeInfo.upgradeAddress[0]);
	}

	@Test
	public void stoppedServerGivesNetError() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		final AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		NetworkParam param = new NetworkParam();
		param.key = ServiceMap.LOGIN;
		param.url = "http://127.0.0.1:" + socket.getLocalPort() + "/app";
		final boolean[] done = new boolean[1];
		new Thread(new NetworkTask(param, new Handler(new HandlerCallbacks.ActivityCallback(activity)),
				new TaskListener() {
					public void onTaskComplete(NetworkTask task) {
						done[0] = true;
					}

					public void onTaskCancel(NetworkTask task) {
					}
				})).start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络连接失败", ((TextView) activity.findViewById(R.id.textUpdate)).getText().toString());
		assertTrue(param.result == null);
	}

	private static void login(Activity activity, String user, String pwd) {
		((TextView) activity.findViewById(R.id.et_username)).setText(user);
		((TextView) activity.findViewById(R.id.et_password)).setText(pwd);
		activity.findViewById(R.id.btn_login).performClick();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}
}
