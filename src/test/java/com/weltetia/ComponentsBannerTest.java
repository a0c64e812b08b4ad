/*
 * Adds a ViewPager to a running MainActivity and feeds BannerAdapter one banner ending far in the
 * future and one that has ended. It checks that the live page loads its image and hides its
 * loading view, that tapping the ended banner starts nothing, and that tapping the live one opens
 * WebActivity with its target. It then sends the UE log and polls the server's behaviour log for
 * the live tap, expecting no entry for the ended banner.
 */
package com.weltetia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltetia.constants.QunarAppConstants;
import com.weltetia.model.response.HomeRecommendResult.HomeRecommendItem;
import com.zaltavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** Banner pages in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsBannerTest {

	/**
	 * Every item shares one server image, and the target URL ends with the id.
	 */
	private static HomeRecommendItem item(String id, String endTime, int position) {
		HomeRecommendItem item = new HomeRecommendItem();
		item.id = id;
		item.imgUrl = QunarAppConstants.TRIP_URL + "/image/louvre_1.png";
		item.toUrl = "http://www.qunar.com/banner" + id;
		item.endTime = endTime;
		item.position = position;
		return item;
	}

	/**
	 * Polls up to 100 times at 50 ms, about 5 s, idling the main looper each time so posted image
	 * results reach the view.
	 */
	private static boolean waitFor(ImageView view) throws InterruptedException {
		for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view.getDrawable() != null;
	}

	@Test
	public void bannerPageLoadsAndOpensItsTarget() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ViewPager pager = new ViewPager(activity);
		pager.setId(R.id.frag_nearby);
		activity.addContentView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
		ArrayList<HomeRecommendItem> items = new ArrayList<HomeRecommendItem>();
		items.add(item("7", "2099-01-01 00:00:00", 1));
		// Already ended, and given as a date without a time part.
		items.add(item("8", "2001-01-01", 2));
		pager.setAdapter(new BannerAdapter(activity.getSupportFragmentManager(), items));
		shadowOf(Looper.getMainLooper()).idle();
		// Both pages exist at once, so the ended one can be tapped without scrolling.
		assertEquals(2, pager.getChildCount());

		View live = pager.getChildAt(0), ended = pager.getChildAt(1);
		ImageView image = (ImageView) live.findViewById(R.id.imageview);
		assertTrue(waitFor(image));
		assertEquals(View.INVISIBLE, live.findViewById(R.id.loading).getVisibility());

		ImageView endedImage = (ImageView) ended.findViewById(R.id.imageview);
		endedImage.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		image.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://www.qunar.com/banner7", started.getStringExtra("url"));

		// the tap is in the UE log the app sends to the server's behaviors
		WeltetiaApp.getContext().sendUELog();
		File log = new File(System.getProperty("weltetia.server.data"), "app-behaviors.log");
		String text = "";
		// The file is reread on each of up to 100 polls, since the log is written outside the
		// test.
		for (int i = 0; i < 100 && !text.contains("Banner_7_1"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			text = log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
		}
		assertTrue(text, text.contains("MainActivity*Banner_7_1"));
		assertTrue(text, text.contains("204*{\\\"id\\\":\\\"7\\\"}"));
		assertFalse(text.contains("Banner_8_2"));
	}
}
