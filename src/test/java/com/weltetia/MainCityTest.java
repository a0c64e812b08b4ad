/*
 * Follows a city choice from MainActivity through WeltetiaCityActivity and back. The picker's
 * result intent is handed to MainActivity, which shows the city and sends it, with its id and the
 * day count, in the plan intent. The trip cities must be loaded first because the picker lists
 * them.
 */
package com.weltetia;

import static com.weltetia.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Choosing a tour city. */
@RunWith(RobolectricTestRunner.class)
public class MainCityTest {

	@Test
	public void chosenCityIsSentWithThePlan() throws Exception {
		// Waits for the app's city list, fetched in the background, before the picker reads it.
		waitFor("trip cities", () -> WeltetiaApp.getContext().getAllCities() != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.select_city).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;

		WeltetiaCityActivity cities = Robolectric.buildActivity(WeltetiaCityActivity.class, pick).setup().get();
		ListView list = cities.findViewById(R.id.listview);
		assertEquals(3, list.getAdapter().getCount());
		((EditText) cities.findViewById(R.id.et_suggest)).setText("PAR");
		// Three trip cities are listed before filtering, and "PAR" leaves only "Paris", so the
		// filter ignores case.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Paris", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());

		// Hands the picker's result to main as the framework would deliver it.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		assertEquals("Paris", ((TextView) main.findViewById(R.id.city_name)).getText().toString());
		// Lets 600 ms pass so the plan button does not drop this click as too soon after another.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		main.findViewById(R.id.plan).performClick();
		Intent plan = shadowOf(main).getNextStartedActivity();
		// Paris has id t01, and 2 is the day count shown at start.
		assertEquals("t01", plan.getStringExtra("id"));
		assertEquals("Paris", plan.getStringExtra("city"));
		assertEquals(2, plan.getIntExtra("days", 0));
	}
}
