package com.weltetia;

import static com.weltetia.MainTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.weltetia.constants.QunarAppConstants;
import com.weltetia.model.response.LoginResult;
import com.zaltavel.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Job 9's update row (newest, newer) and job 10, the download of the newer package. */
@RunWith(RobolectricTestRunner.class)
public class WebAboutUpgradeTest {
	private final File data = new File(System.getProperty("weltetia.server.data"));
	private final File version = new File(data, "app-version.json");
	private byte[] shipped;

	private void serverVersion(String v) throws Exception {
		shipped = Files.readAllBytes(version.toPath());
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
		assertTrue(UpgradeActivity.downloadMap.containsKey(url));
		final TextView status = (TextView) up.findViewById(R.id.textUpdate);
		waitFor("the download", () -> !UpgradeActivity.downloadMap.containsKey(url));
		String shown = status.getText().toString();
		assertTrue(shown, shown.startsWith("下载完成："));
		assertArrayEquals(Files.readAllBytes(new File(data, "upgrade.apk").toPath()),
				Files.readAllBytes(new File(shown.substring("下载完成：".length())).toPath()));
	}
}
