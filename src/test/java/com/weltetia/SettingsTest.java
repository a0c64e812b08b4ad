/*
 * Drives SettingsActivity against the app server, whose client record in the data directory both
 * sets the server's answers and shows what the app sent. Each test saves that file first and
 * writes it back afterwards. The helpers click only after a second has passed, idle the main
 * looper and wait for the server. The tests cover the on/off switches and their stored
 * preferences, the reminder synced with the server and undone when refused or failed, the distance
 * dialog's remembered choice, and clearing the map cache and search histories.
 */
package com.weltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.weltetia.model.FlightCityHistory;
import com.weltetia.model.FlightForeignCityHistory;
import com.weltetia.model.History;
import com.weltetia.model.HotelCityHistory;
import com.weltetia.model.HotelKeywordHistory;
import com.weltetia.model.LastMinCityHistory;
import com.weltetia.model.PositionHistory;
import com.weltetia.model.SimpleCity;
import com.weltetia.utils.DataUtils;
import com.weltetia.view.OnOffButton;
import com.zaltavel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The settings screen with the stand-in app server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Tests rewrite this file to set what the server answers and read it to see what the app sent.
	 */
	static final File CLIENT = new File(System.getProperty("weltetia.server.data"), "app-client.json");

	/**
	 * Runs the tasks already queued on the main looper without moving the clock.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks after a second has passed (QOnClickListener drops a click too soon after another). */
	static void click(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.performClick();
		idle();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		MainTestSupport.waitFor("the app server", done);
	}

	/**
	 * Copy of the client file taken before each test, written back afterwards so changes do not
	 * leak into other tests.
	 */
	private byte[] shipped;

	@Before
	public void keepClient() throws Exception {
		shipped = Files.readAllBytes(CLIENT.toPath());
	}

	@After
	public void restoreClient() throws Exception {
		Files.write(CLIENT.toPath(), shipped);
	}

	static void writeClient(String json) throws Exception {
		Files.write(CLIENT.toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Reads the lastmin flag from the client file; null when the file is missing, unreadable or
	 * lacks the flag, which the waits treat as not yet.
	 */
	static Boolean serverLastmin() {
		try {
			return JSON.parseObject(new String(Files.readAllBytes(CLIENT.toPath()), StandardCharsets.UTF_8)).getBoolean("lastmin");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Idles after setup so tasks posted during start-up have run before the checks.
	 */
	private SettingsActivity start() {
		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		idle();
		return a;
	}

	/**
	 * Clicks after the guard and returns the dialog that opened, failing if it is not showing.
	 */
	private AlertDialog clickAndGetDialog(View item) {
		click(item);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	private void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void settingsAreStoredAndActedOn() throws Exception {
		// With lastmin true on the server, the reminder switch starts on.
		writeClient("{\"lastmin\":true}");
		SettingsActivity a = start();
		// The row holding oo_btn4 is hidden, and so is the push tip.
		assertEquals(View.GONE, ((View) a.findViewById(R.id.oo_btn4).getParent()).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_push_tip).getVisibility());

		OnOffButton swap = (OnOffButton) a.findViewById(R.id.oo_btn1);
		assertFalse(swap.isChecked());
		swap.performClick();
		// Each toggle goes both to preferences and to the static SettingsFragment.autoSwapImage;
		// the default passed to getPreferences is the opposite of the expected value, so a missing
		// key fails the check.
		assertTrue(DataUtils.getPreferences("autoSwapImage", false) && SettingsFragment.autoSwapImage);
		swap.performClick();
		assertFalse(DataUtils.getPreferences("autoSwapImage", true) || SettingsFragment.autoSwapImage);

		final OnOffButton remind = (OnOffButton) a.findViewById(R.id.oo_btn3);
		assertTrue(remind.isChecked());
		// Turning the reminder off is sent to the server; the wait ends when the client file's
		// lastmin becomes false.
		remind.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.FALSE.equals(serverLastmin());
			}
		});
		assertFalse(remind.isChecked() || DataUtils.getPreferences("lastminRemind", true));
		remind.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.TRUE.equals(serverLastmin());
			}
		});
		// One more idle after the server change so the switch and the preference are updated
		// before the check.
		idle();
		assertTrue(remind.isChecked() && DataUtils.getPreferences("lastminRemind", false));

		// each distance is kept and preselected the next time (10 km before any choice)
		int shown = 3;
		for (int i = 0; i < SettingsFragment.DISTANCE_VALUES.length; i++) {
			// Each round opens the dialog, checks it shows the previous round's choice, picks
			// index i and confirms; the stored preference is DISTANCE_VALUES[i], not the index.
			AlertDialog dialog = clickAndGetDialog(a.findViewById(R.id.itemHotelDistance));
			// seekBar1 is a container whose first child is the SeekBar.
			SeekBar bar = findSeekBar(dialog.findViewById(R.id.seekBar1));
			assertEquals(shown, bar.getProgress());
			bar.setProgress(i);
			confirm(dialog);
			assertEquals(SettingsFragment.DISTANCE_VALUES[i], DataUtils.getPreferences("hotel_sort_distance", -1));
			shown = i;
		}

		// Puts a file under the map SDK tile folder so clearing the cache has something to delete;
		// the whole BaiduMapSdk folder must be gone afterwards.
		File tiles = new File(Environment.getExternalStorageDirectory(), "BaiduMapSdk/tiles");
		tiles.mkdirs();
		Files.write(new File(tiles, "t1").toPath(), new byte[] { 1 });
		confirm(clickAndGetDialog(a.findViewById(R.id.itemClearMapCache)));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "BaiduMapSdk").exists());

		// All six search histories, each given one entry and then cleared by a single confirm.
		History[] all = { FlightCityHistory.getInstance(), FlightForeignCityHistory.getInstance(),
				HotelCityHistory.getInstance(), LastMinCityHistory.getInstance(),
				HotelKeywordHistory.getInstance(), PositionHistory.getInstance() };
		for (History h : all) {
			h.addHistory(new SimpleCity("巴黎", "bl", "1"));
		}
		confirm(clickAndGetDialog(a.findViewById(R.id.itemClearSearchHistory)));
		for (History h : all) {
			assertTrue(h.getHistory().isEmpty());
		}
	}

	private static SeekBar findSeekBar(View v) {
		return (SeekBar) ((ViewGroup) v).getChildAt(0);
	}

	/** A refused change (nonzero code) and a failed answer both put the switch back. */
	@Test
	public void reminderFlipsBackWhenRefusedOrFailed() throws Exception {
		// With lastminClosed set the server refuses the change, so after the toast the switch is
		// on again and the preference stays true.
		writeClient("{\"lastmin\":true,\"lastminClosed\":true}");
		final OnOffButton remind = (OnOffButton) start().findViewById(R.id.oo_btn3);
		remind.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "特价提醒暂停服务".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(remind.isChecked() && DataUtils.getPreferences("lastminRemind", false));

		// A normal record again: switching off succeeds and the switch stays off.
		writeClient("{\"lastmin\":true}");
		remind.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.FALSE.equals(serverLastmin());
			}
		});
		// An unparsable client file makes the server's answer fail, so switching on is undone and
		// both switch and preference stay off.
		writeClient("{broken");
		remind.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "网络连接失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(remind.isChecked() || DataUtils.getPreferences("lastminRemind", true));
	}
}
