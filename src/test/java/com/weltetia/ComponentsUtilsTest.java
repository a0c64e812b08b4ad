/*
 * Checks static helpers without starting an activity: ViewHelper reading back a view's click
 * listener, MapUtils and SightCommonUtils turning a Location and "longitude,latitude" text into
 * GeoPoints and finding a centre, and SightCommonUtils grouping digits and building a styled price
 * string.
 */
package com.weltetia;

import static org.junit.Assert.*;

import android.location.Location;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.weltetia.utils.ViewHelper;
import com.weltetia.utils.map.MapUtils;
import com.weltetia.utils.weltetia.SightCommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A view's click listener, points and centres, number and price text. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsUtilsTest {

	@Test
	public void clickListenerIsReadBack() {
		View view = new View(RuntimeEnvironment.getApplication());
		// A fresh view has no listener, so null is the expected answer here.
		assertNull(ViewHelper.getOnClickListener(view));
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
			}
		};
		view.setOnClickListener(listener);
		assertSame(listener, ViewHelper.getOnClickListener(view));
	}

	@Test
	public void pointsAndCentres() {
		Location location = new Location("gps");
		location.setLatitude(39.5);
		location.setLongitude(116.25);
		// GeoPoint holds microdegrees: 39.5 × 1,000,000 = 39500000 and 116.25 × 1,000,000 =
		// 116250000.
		GeoPoint p = MapUtils.formatGpoint(location);
		assertEquals(39500000, p.getLatitudeE6());
		assertEquals(116250000, p.getLongitudeE6());
		// bpoint text is "longitude,latitude"
		GeoPoint q = SightCommonUtils.parseBpoint("116.75,40.5");
		assertEquals(40500000, q.getLatitudeE6());
		assertEquals(116750000, q.getLongitudeE6());
		GeoPoint r = new GeoPoint(39000000, 117000000);
		// the centre of the box around the points, not their mean
		GeoPoint c = MapUtils.getGeoPointsCenterPoi(Arrays.asList(p, q, r));
		// Latitudes 39.5, 40.5 and 39.0 span 39.0 to 40.5, midpoint 39.75; longitudes 116.25,
		// 116.75 and 117.0 span 116.25 to 117.0, midpoint 116.625. The means would be about 39.667
		// and 116.667.
		assertEquals(39750000, c.getLatitudeE6());
		assertEquals(116625000, c.getLongitudeE6());
		// Overlay items wrapping the same three points must give the same centre.
		GeoPoint o = MapUtils.getOverlaysCenterPoi(Arrays.asList(new OverlayItem(p), new OverlayItem(q), new OverlayItem(r)));
		assertEquals(39750000, o.getLatitudeE6());
		assertEquals(116625000, o.getLongitudeE6());
	}

	@Test
	public void formatNumberGroups() {
		assertEquals("3333 4444 5555 6666", SightCommonUtils.formatNumber("3333444455556666", 4));
		// Groups of 2 from the left leave a short last group: 12, 34, 5.
		assertEquals("12 34 5", SightCommonUtils.formatNumber("12345", 2));
		// Each array entry sets the size of the next group in turn: 3, 4, 4 take 123, 4567 and
		// 8901, and the leftover 2 follows.
		assertEquals("123 4567 8901 2", SightCommonUtils.formatNumber("123456789012", new int[] { 3, 4, 4 }));
		// the rest after the last group stays in one piece
		assertEquals("12 3456789", SightCommonUtils.formatNumber("123456789", new int[] { 2 }));
		// Text shorter than the first group comes back unchanged.
		assertEquals("12", SightCommonUtils.formatNumber("12", new int[] { 3, 4 }));
	}

	@Test
	public void priceText() {
		SpannableString s = SightCommonUtils.buildPriceSpannableString("¥", "128", 12, 20, true);
		assertEquals("¥128", s.toString());
		// Range 1 to 4 covers "128", the amount after the one-character symbol; its size span is
		// expected to be 20.
		AbsoluteSizeSpan[] sizes = s.getSpans(1, 4, AbsoluteSizeSpan.class);
		assertEquals(20, sizes[0].getSize());
		// Two StyleSpans are expected over the whole text when the last argument is true.
		assertEquals(2, s.getSpans(0, 4, StyleSpan.class).length);
	}
}
