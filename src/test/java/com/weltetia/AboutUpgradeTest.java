/*
 * Robolectric tests of the about screen against a server whose data directory comes from the
 * weltetia.server.data property. serverVersion saves the bytes of app-version.json and then
 * rewrites its version field; the @After method writes those bytes back. checkUpdate opens
 * AboutUsActivity, checks the version label, clicks the update row and waits for the expected
 * status text. The tests cover an equal version, an unreadable file, and a higher version that
 * opens UpgradeActivity and downloads the package. rowsAndIcon checks what the other rows and the
 * icon start.
 */
package com.weltetia;

import static com.weltetia.MainTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.weltetia.constants.QunarAppConstants;
import com.weltetia.model.response.LoginResult;
import com.zaltavel.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The about screen (rows, icon, the update row: newest, newer) and the download of the package. */
@RunWith(RobolectricTestRunner.class)
public class AboutUpgradeTest {
	private final File data = new File(System.getProperty("weltetia.server.data"));
	private final File version = new File(data, "app-version.json");
	private byte[] shipped;

	private void serverVersion(String v) throws Exception {
		shipped = Files.readAllBytes(version.toPath());
		// Replaces only the first version key and allows any spaces after the colon.
		String json = new String(shipped, StandardCharsets.UTF_8).replaceFirst("\"version\": *\"[^\"]*\"",
				"\"version\": \"" + v + "\"");
		Files.write(version.toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void restore() throws Exception {
		if (shipped != null) {
			Files.write(version.toPath(), shipped);
		}
	}

	private AboutUsActivity checkUpdate(final String expected) throws Exception {
		final AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("版本号1.0", ((TextView) a.findViewById(R.id.tvVersion)).getText().toString());
		// Advances the paused main looper by 600 ms, so work posted with delays up to then runs
		// before the click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		a.findViewById(R.id.ilUpdate).performClick();
		final TextView text = (TextView) a.findViewById(R.id.textUpdate);
		waitFor(expected, () -> expected.equals(text.getText().toString()));
		return a;
	}

	@Test
	public void newestVersionSaysSo() throws Exception {
		serverVersion("1.0");
		AboutUsActivity a = checkUpdate("已是最新版本");
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void serverErrorSaysNetworkFailed() throws Exception {
		serverVersion("1.0");
		// Called after serverVersion so the original bytes are saved, and restored after the file
		// is overwritten with non-JSON.
		Files.write(version.toPath(), "not json".getBytes(StandardCharsets.UTF_8));
		checkUpdate("网络连接失败");
	}

	@Test
	public void newerVersionIsShownAndDownloaded() throws Exception {
		serverVersion("1.2");
		AboutUsActivity about = checkUpdate("有新版本，点击查看");
		Intent intent = shadowOf(about).getNextStartedActivity();
		assertEquals(UpgradeActivity.class.getName(), intent.getComponent().getClassName());
		LoginResult result = (LoginResult) intent.getSerializableExtra("loginResult");
		final String url = result.data.upgradeInfo.upgradeAddress[0];
		assertEquals(QunarAppConstants.TRIP_URL + "/upgrade.apk", url);

		UpgradeActivity up = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
		assertTrue(((TextView) up.findViewById(R.id.upgradeInfo)).getText().toString().startsWith("新版本 1.2"));
		up.findViewById(R.id.upgradeBtn).performClick();
		// The URL stays in downloadMap while the download runs, so its removal signals that the
		// download ended.
		assertTrue(UpgradeActivity.downloadMap.containsKey(url));
		final TextView status = (TextView) up.findViewById(R.id.textUpdate);
		waitFor("the download", () -> !UpgradeActivity.downloadMap.containsKey(url));
		String shown = status.getText().toString();
		// The status text is the prefix followed by the saved file's path, whose bytes must match
		// the server's package.
		assertTrue(shown, shown.startsWith("下载完成："));
		assertArrayEquals(Files.readAllBytes(new File(data, "upgrade.apk").toPath()),
				Files.readAllBytes(new File(shown.substring("下载完成：".length())).toPath()));
	}

	/**
	 * Returns null when the click starts nothing.
	 */
	private static Intent click(AboutUsActivity a, int id) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void rowsAndIcon() {
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("http://weibo.com", click(a, R.id.ilWeibo).getStringExtra("url"));
		// The phone row starts nothing by itself; the dial intent appears only after the dialog's
		// positive button and a looper idle.
		assertNull(click(a, R.id.ilTel));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:10000000"), dial.getData());

		View icon = a.findViewById(R.id.qunarIcon);
		// Five taps and then a long press open a web page; six more taps show a toast instead.
		for (int i = 0; i < 5; i++) {
			icon.performClick();
		}
		icon.performLongClick();
		assertEquals("http://touch.qunar.com/h5/egg", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		for (int i = 0; i < 6; i++) {
			icon.performClick();
		}
		assertEquals(QunarAppConstants.COMMON_URL, ShadowToast.getTextOfLatestToast());
	}
}
