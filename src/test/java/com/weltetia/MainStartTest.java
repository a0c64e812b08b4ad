/*
 * Starts MainActivity on a fresh app and checks the launch state: the title bar's image and first
 * menu item, a city label of six spaces, the default 2 Days, a visible plan button, and then the
 * client login, run in the background, reaching success.
 */
package com.weltetia;

import static com.weltetia.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts, the launcher screen shows its parts and the client logs in once. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
	@Test
	public void startShowsMainScreenAndLogsIn() throws Exception {
		final WeltetiaApp app = WeltetiaApp.getContext();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

		ViewGroup center = a.findViewById(R.id.title_bar_center);
		assertTrue(center.getChildAt(1) instanceof ImageView);
		assertTrue(center.getChildAt(1).isShown());
		ViewGroup items = a.findViewById(R.id.title_bar_items);
		assertEquals(View.VISIBLE, items.getChildAt(0).getVisibility());
		// Before any location or choice the city label holds six spaces, not an empty string.
		assertEquals("      ", ((TextView) a.findViewById(R.id.city_name)).getText().toString());
		assertEquals("2 Days", ((TextView) a.findViewById(R.id.day)).getText().toString());
		assertTrue(a.findViewById(R.id.plan).isShown());

		// waitFor idles the main looper until the status changes or 10 seconds pass.
		waitFor("client login", () -> app.getClientLoginStatus() == LoginInterface.CLIENT_LOGIN_SUCCESS);
	}
}
