/*
 * Exercises the city picker for flights and for hotels on the cities shipped with the app. Each
 * test opens CityActivity with a type extra, reads the letter index and the grouped list, types
 * into the suggestion field and reads the result list, then clicks a row and checks both the
 * result intent and the saved history. Lists fill in the background, so the helpers poll the main
 * looper until the expected rows appear. Picks are stored in history singletons, so the second
 * flight picker shows the first pick at its top.
 */
package com.weltetia.db;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weltetia.model.FlightCityHistory;
import com.weltetia.model.HotelCityHistory;
import com.weltetia.model.SimpleCity;
import com.weltetia.utils.SuggestListItem;
import com.weltetia.utils.suggestion.CityActivity;
import com.zaltavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The flight and hotel city picker on the shipped cities. */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

	/**
	 * The type extra selects flight cities or hotel cities.
	 */
	private static CityActivity start(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityActivity.class);
		intent.putExtra("type", type);
		// the window gets its focus once shown, as on a device
		return Robolectric.buildActivity(CityActivity.class, intent).setup().windowFocusChanged(true).get();
	}

	/**
	 * Polls up to 250 times at 20 ms, about 5 seconds, idling the main looper on each pass, until
	 * the list is visible, has an adapter and holds at least count rows; it never fails by itself,
	 * so a timeout shows up in the caller's assertions.
	 */
	private static void waitFor(View v, int count) throws InterruptedException {
		ListView lv = (ListView) v;
		for (int i = 0; i < 250 && (v.getVisibility() != View.VISIBLE || lv.getAdapter() == null
				|| lv.getAdapter().getCount() < count); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The rows of a list: section names and city names. */
	private static List<String> rows(ListView lv, int max) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount() && i < max; i++) {
			Object o = lv.getAdapter().getItem(i);
			// Section headers are plain strings and city rows are SimpleCity; any other item type
			// would throw ClassCastException.
			rows.add(o instanceof SimpleCity ? ((SimpleCity) o).cityName : (String) o);
		}
		return rows;
	}

	private static String letters(Activity a, int sideIndex) {
		// Joins the text of every child of the side index, so seven letter views give "BCGHNSX".
		LinearLayout ll = (LinearLayout) a.findViewById(sideIndex);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ll.getChildCount(); i++) {
			sb.append(((TextView) ll.getChildAt(i)).getText());
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static List<String> suggest(CityActivity a, String text) throws InterruptedException {
		EditText et = (EditText) a.findViewById(R.id.et_suggest);
		// Clearing first makes the watcher see a change even when the same text is typed twice in
		// a row.
		et.setText("");
		et.setText(text);
		// Advances the clock 500 ms so that a delayed suggestion lookup fires before the list is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ListView lv = (ListView) a.findViewById(R.id.listview);
		waitFor(lv, 1);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each describe shows the spelling that matched, e.g. "北京(bj)" for the short-pinyin
			// query bj.
			out.add(((SuggestListItem<SimpleCity>) lv.getAdapter().getItem(i)).describe);
		}
		return out;
	}

	@Test
	public void flightCitiesByLetterSuggestionsAndPick() throws Exception {
		CityActivity a = start(CityActivity.TYPE_FLIGHT_CITY);
		ListView tab1 = (ListView) a.findViewById(R.id.tag1);
		assertEquals("BCGHNSX", letters(a, R.id.sideIndex1));
		// Section letters are interleaved with the cities under them, in the shipped order.
		assertEquals(Arrays.asList("B", "北京", "C", "成都", "重庆", "G"), rows(tab1, 6));

		assertEquals(Arrays.asList("北京"), suggest(a, "北"));
		assertEquals(Arrays.asList("北京(bj)"), suggest(a, "bj"));
		assertEquals(Arrays.asList("苏州：邻近机场，南京——210公里"), suggest(a, "suzhou"));
		assertEquals(Arrays.asList("东京(Tokyo)"), suggest(a, "Tokyo"));
		// An airport code matches its city and is shown next to it.
		assertEquals(Arrays.asList("北京(PEK)"), suggest(a, "PEK"));

		ListView result = (ListView) a.findViewById(R.id.listview);
		// Clicking the first suggestion, 北京, picks it and closes the screen with RESULT_OK.
		result.performItemClick(null, 0, 0);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		SimpleCity picked = (SimpleCity) shadowOf(a).getResultIntent().getSerializableExtra("result");
		assertEquals("北京", picked.cityName);
		// A flight city's id is its city code, BJS, not the airport code PEK it was found by.
		assertEquals("BJS", picked.id);
		assertEquals("北京", FlightCityHistory.getInstance().getHistory().get(0).cityName);

		// the history comes first when the picker opens again; the international tab tips once
		CityActivity b = start(CityActivity.TYPE_FLIGHT_CITY);
		// A history section now leads the list, ahead of the letter sections.
		assertEquals(Arrays.asList("历史", "北京", "B", "北京"), rows((ListView) b.findViewById(R.id.tag1), 4));
		((RadioButton) b.findViewById(R.id.rb2)).performClick();
		assertEquals(View.VISIBLE, b.findViewById(R.id.rlTab2).getVisibility());
		assertEquals("BDLMNSX", letters(b, R.id.sideIndex2));
		// Opening the international tab for the first time shows a tip dialog.
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tip.isShowing());
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tip.isShowing());
		((RadioButton) b.findViewById(R.id.rb1)).performClick();
		((RadioButton) b.findViewById(R.id.rb2)).performClick();
		// Switching tabs again opens no new dialog, so the tip is shown only once.
		assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void hotelTabsSuggestionsAndPick() throws Exception {
		CityActivity a = start(CityActivity.TYPE_HOTEL_CITY);
		assertEquals("BCGHNSX", letters(a, R.id.sideIndex1));
		// Hotel suggestions also match an alias, so 重庆 is found through the pinyin of its alias.
		assertEquals(Arrays.asList("上海(sh)", "深圳(shenzhen)", "重庆(山城)(shancheng)"), suggest(a, "sh"));

		((RadioButton) a.findViewById(R.id.rb2)).performClick();
		ListView tab2 = (ListView) a.findViewById(R.id.tag2);
		waitFor(tab2, 1);
		assertEquals("BDLMNSX", letters(a, R.id.sideIndex2));
		assertEquals(Arrays.asList("B", "巴黎", "D", "东京", "大阪", "L"), rows(tab2, 6));
		assertEquals(Arrays.asList("新加坡(狮城)(sc)"), suggest(a, "sc"));
		assertEquals(Arrays.asList("伦敦(London)"), suggest(a, "Lon"));

		((EditText) a.findViewById(R.id.et_suggest)).setText("");
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlTab2).getVisibility());
		// Position 3 is 东京, since the rows are B, 巴黎, D, 东京.
		tab2.performItemClick(null, 3, 3);
		SimpleCity picked = (SimpleCity) shadowOf(a).getResultIntent().getSerializableExtra("result");
		assertEquals("东京", picked.cityName);
		// A hotel city's id is a url.
		assertEquals("http://hotel/tokyo", picked.id);
		assertEquals("东京", HotelCityHistory.getInstance().getHistory().get(0).cityName);
	}
}
