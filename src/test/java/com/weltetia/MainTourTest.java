/*
 * Checks TourAdviseActivity and SiteDetailActivity. plan starts the plan screen with the same
 * extras MainActivity sends, texts flattens the text shown in a view tree, and louvre opens the
 * Paris plan, checks its order and returns the intent the first site starts. That intent then
 * drives SiteDetailActivity, whose address, phone and website rows start maps, dial and browser
 * intents and whose image pages load one picture per url. A hand-built intent shows rows without
 * data hidden and an address without both coordinates doing nothing.
 */
package com.weltetia;

import static com.weltetia.MainTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The trip plan and a site's details. */
@RunWith(RobolectricTestRunner.class)
public class MainTourTest {

	/**
	 * Starts TourAdviseActivity with the three extras a plan needs: trip id, city name and number
	 * of days.
	 */
	private static TourAdviseActivity plan(String id, String city, int days) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TourAdviseActivity.class)
				.putExtra("id", id).putExtra("city", city).putExtra("days", days);
		return Robolectric.buildActivity(TourAdviseActivity.class, i).setup().get();
	}

	/**
	 * Depth-first collection of every TextView's text under g, in child order; other leaf views
	 * are skipped. Returns out so calls can be chained.
	 */
	private static List<String> texts(ViewGroup g, List<String> out) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof TextView) {
				out.add(((TextView) v).getText().toString());
			} else if (v instanceof ViewGroup) {
				texts((ViewGroup) v, out);
			}
		}
		return out;
	}

	/**
	 * Opens the two-day Paris plan, checks its order, then clicks the first site and returns the
	 * intent that click started.
	 */
	private static Intent louvre() throws Exception {
		TourAdviseActivity a = plan("t01", "Paris", 2);
		final ViewGroup days = a.findViewById(R.id.plan_days);
		waitFor("plan", () -> days.getChildCount() > 0);
		List<String> shown = texts(days, new ArrayList<String>());
		// Indexes 0, 1, 3, 5, 6 and 8 skip 2, 4 and 7, so each site row shows one more text after
		// its name, while the Day headers have none.
		assertEquals(Arrays.asList("Day 1", "Louvre", "Eiffel Tower", "Day 2", "Notre-Dame", "Montmartre"),
				Arrays.asList(shown.get(0), shown.get(1), shown.get(3), shown.get(5), shown.get(6), shown.get(8)));
		// Child 0 is the Day 1 header, so child 1 is the Louvre row.
		days.getChildAt(1).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void planShowsSitesDayByDay() throws Exception {
		Intent site = louvre();
		assertEquals(SiteDetailActivity.class.getName(), site.getComponent().getClassName());
		// The site's details travel as extras, among them a rating of 4.7 and two image urls.
		assertEquals(4.7, site.getDoubleExtra("stars", 0), 0.001);
		assertEquals(2, site.getStringArrayExtra("urls").length);

		// Trip t03 has no plan, and the state text says so once the answer arrives.
		TourAdviseActivity none = plan("t03", "Reykjavik", 2);
		final TextView state = none.findViewById(R.id.tvPlanState);
		waitFor("answer", () -> state.getText().toString().contains("no plan"));
	}

	@Test
	public void siteDetailsOpenTheirTargets() throws Exception {
		final SiteDetailActivity a = Robolectric.buildActivity(SiteDetailActivity.class, louvre()).setup().get();
		assertEquals("Louvre", ((TextView) a.findViewById(R.id.tvSiteName)).getText().toString());
		// A rating of 4.7 shows the 4.5-star image; the 4.0 rating in the last test shows the
		// 4-star image.
		assertEquals(R.drawable.star_big_4_5,
				shadowOf(((ImageView) a.findViewById(R.id.star_image)).getDrawable()).getCreatedFromResId());
		a.findViewById(R.id.tvAddress).performClick();
		// The address opens a maps URL built from the site's latitude and longitude.
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith(
				"http://maps.google.com/maps?q=loc:48.8606,2.3376"));
		a.findViewById(R.id.tvPhone).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the phone number as its scheme-specific part.
		assertEquals("+33 1 40 20 50 50", dial.getData().getSchemeSpecificPart());
		a.findViewById(R.id.tvWebsite).performClick();
		assertEquals("http://www.louvre.fr", shadowOf(a).getNextStartedActivity().getDataString());

		// one page per url, each with its own image (16 and 20 pixels wide on the stand-in)
		final int loading = BitmapFactory.decodeResource(a.getResources(), R.drawable.default_poi_big).getWidth();
		// Filled inside the wait so the final assertion can compare both widths at once.
		final int[] widths = new int[2];
		waitFor("both images", () -> {
			for (int p = 0; p < 2; p++) {
				// Page views use their index as id, so findViewById(p) finds page p; until both
				// exist the wait goes on.
				View cell = a.findViewById(p);
				if (cell == null) {
					return false;
				}
				ImageView iv = cell.findViewById(R.id.detail_thumb);
				widths[p] = ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth();
			}
			// Done only when neither image still has the width of the default picture, meaning
			// both downloads replaced it.
			return widths[0] != loading && widths[1] != loading;
		});
		assertArrayEquals(new int[] { 16, 20 }, widths);

		a.findViewById(R.id.iv_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void emptyRowsHideAndAddressNeedsBothCoordinates() {
		// Gives a latitude but no longitude and an empty url array, and leaves out intro, phone,
		// website and fee.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SiteDetailActivity.class)
				.putExtra("name", "Montmartre").putExtra("stars", 4.0).putExtra("address", "Paris 18e")
				.putExtra("lat", 48.88).putExtra("urls", new String[0]);
		SiteDetailActivity a = Robolectric.buildActivity(SiteDetailActivity.class, i).setup().get();
		assertEquals(R.drawable.star_big_4,
				shadowOf(((ImageView) a.findViewById(R.id.star_image)).getDrawable()).getCreatedFromResId());
		for (int row : new int[] { R.id.intro_layout, R.id.phone_layuot, R.id.website_layout, R.id.fee_layout }) {
			// Each row whose data is missing is hidden.
			assertEquals(View.GONE, a.findViewById(row).getVisibility());
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.address_layout).getVisibility());
		a.findViewById(R.id.tvAddress).performClick();
		// Without a longitude the address click starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
