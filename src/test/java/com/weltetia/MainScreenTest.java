/*
 * Exercises MainActivity's plan button, day bar, popup menu and back-to-exit. startAt seeds the
 * last known GPS location so the screen can name a city, and plan waits out the click guard,
 * clicks plan and returns the intent it started, or null if none. The tests wait for the located
 * city and the trip cities before planning, and check the toasts for a city without trip info and
 * for no network. The last test opens and dismisses the menu and times two back presses.
 */
package com.weltetia;

import static com.weltetia.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltetia.model.SimpleCity;
import com.zaltavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** MainActivity: plan, day bar, menu and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Grants both location permissions and seeds the GPS provider's last known location before the
	 * activity starts, so MainActivity can name the city at those coordinates.
	 */
	private MainActivity startAt(double lat, double lng) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setTime(1000);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static Intent plan(MainActivity a) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the double-tap guard
		a.findViewById(R.id.plan).performClick();
		// Null when the click started nothing, as for a city without trip info or with no network.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * A down and an up at the same x with y 5 and no move, so the bar responds to a tap at that
	 * point.
	 */
	private static void touch(View v, float x) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
	}

	@Test
	public void planForLocatedCity() throws Exception {
		// 48.85, 2.35 lies in Paris, which is expected to be a trip city with id t01.
		final MainActivity a = startAt(48.85, 2.35);
		final TextView label = a.findViewById(R.id.city_name);
		waitFor("located city and trip cities", () -> "Paris".equals(label.getText().toString())
				&& WeltetiaApp.getContext().getAllCities() != null);
		Intent i = plan(a);
		assertEquals(TourAdviseActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("t01", i.getStringExtra("id"));
		assertEquals("Paris", i.getStringExtra("city"));
		assertEquals(2, i.getIntExtra("days", 0));
		// the second tap takes the kept city, name and all
		assertEquals("Paris", plan(a).getStringExtra("city"));
	}

	@Test
	public void planWithoutInfoOrNetwork() throws Exception {
		final MainActivity a = startAt(31.2, 121.5); // Shanghai: no trip city
		final TextView label = a.findViewById(R.id.city_name);
		waitFor("located city and trip cities", () -> "Shanghai".equals(label.getText().toString())
				&& WeltetiaApp.getContext().getAllCities() != null);
		assertNull(plan(a));
		assertEquals("sorry,there is no info in your current city", ShadowToast.getTextOfLatestToast());

		// The city still has no trip info, yet the toast changes to the connection message, so
		// without a network that message is the one shown.
		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertNull(plan(a));
		assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dayBarSetsDaysOfChosenCity() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView day = a.findViewById(R.id.day);
		View bar = a.findViewById(R.id.seekBar);
		// Starts at 2 days; the right end gives 5, the left edge gives 1, and one day is written
		// without the plural.
		assertEquals("2 Days", day.getText().toString());
		// getWidth() - 1 is the last pixel inside the bar, giving the top of the range.
		touch(bar, bar.getWidth() - 1);
		assertEquals("5 Days", day.getText().toString());
		touch(bar, 0);
		assertEquals("1 Day", day.getText().toString());

		a.findViewById(R.id.select_city).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("result", new SimpleCity("Beijing", "bj", "t02")));
		// The last touch set 1 day, and picking Beijing (code bj, id t02) keeps that count in the
		// plan.
		assertEquals(1, plan(a).getIntExtra("days", 0));
	}

	@Test
	public void menuAndDoubleBackExit() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first item in the title bar opens the popup menu.
		View more = ((ViewGroup) a.findViewById(R.id.title_bar_items)).getChildAt(0);
		more.performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		// A touch at y 900 lands outside the menu and dismisses it.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 900, 0));
		assertFalse(menu.isShowing());

		// Waits out the click guard before tapping the menu item again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		more.performClick();
		assertTrue(menu.isShowing());
		a.onBackPressed(); // closes the menu only
		assertFalse(menu.isShowing());
		assertFalse(a.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		more.performClick();
		ViewGroup items = (ViewGroup) menu.getContentView();
		// The second menu item opens AboutUsActivity.
		items.getChildAt(1).performClick();
		assertEquals(AboutUsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The first back press only shows the toast checked below instead of finishing.
		a.onBackPressed();
		assertEquals("再按一次退出Weltetia", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		a.onBackPressed(); // later than 2 s: counts as a first press again
		assertFalse(a.isFinishing());
		// A second press soon after the first finishes the activity.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
