/*
 * Drives a TabCornerHost inside a plain Robolectric activity and a BaseFilterTabActivity subclass
 * built on a real TabHost. The first test adds four tab items whose layout ids match child views
 * of a FrameLayout set as the host's body. It then reads the segmented background drawables and
 * page visibility to see which tab is pressed, which visible item counts as first or last, and how
 * removing items changes the current tab. The second test checks the default tag, the widget
 * handed to configureTabWidget, and that a chosen tab survives recreation.
 */
package com.weltetia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.weltetia.utils.BaseFilterTabActivity;
import com.weltetia.view.TabCornerHost;
import com.weltetia.view.TabCornerItemView;
import com.zaltavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Segmented tabs clicked and hidden, and a tab activity. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTabsTest {
	/**
	 * Layout ids of the four pages; entry i is both the page added to the body and the tab item
	 * added at position i, so tab indexes and pages line up.
	 */
	private static final int[] PAGES = { R.id.tag1, R.id.tag2, R.id.rlTab1, R.id.rlTab2 };

	/**
	 * Reads which drawable resource the background of a tab's llBackGroundCenter view was created
	 * from; the left, centre and right segment drawables, pressed or not, show both the tab's
	 * position and its selection.
	 */
	private static int background(TabCornerHost host, int index) {
		View bg = host.getChildAt(index).findViewById(R.id.llBackGroundCenter);
		return shadowOf(bg.getBackground()).getCreatedFromResId();
	}

	@Test
	public void tabsClickedAndHidden() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		LinearLayout root = new LinearLayout(activity);
		TabCornerHost host = new TabCornerHost(activity);
		FrameLayout body = new FrameLayout(activity);
		body.setId(R.id.sc_content);
		for (int id : PAGES) {
			View page = new View(activity);
			page.setId(id);
			body.addView(page);
		}
		root.addView(host);
		root.addView(body);
		// The views are attached before the host is configured, and the checks below look the
		// pages up through activity.findViewById.
		activity.setContentView(root);
		host.setBodyLayoutId(R.id.sc_content);
		// One-element array so the anonymous listener can pass the selected layout id back to the
		// test; 0 means nothing has been reported yet.
		final int[] picked = { 0 };
		host.setSelectedListener(new TabCornerHost.QOnSelectedItemListener() {
			public void onItemSelected(View view, int layoutId) {
				picked[0] = layoutId;
			}
		});
		for (int i = 0; i < PAGES.length; i++)
			host.addItem(new TabCornerHost.TabItem("Tab" + i, "t" + i, PAGES[i]));
		// After adding, only item 0 is selected: tag2's page is hidden and item 0 shows the
		// pressed left segment, while the last item shows the right segment.
		assertEquals(View.GONE, activity.findViewById(R.id.tag2).getVisibility());
		assertEquals(R.drawable.segmented_button_left_pressed, background(host, 0));
		assertEquals(R.drawable.segmented_button_center, background(host, 1));
		assertEquals(R.drawable.segmented_button_right, background(host, 3));

		// Clicking item 1 reports its layout id to the listener, shows its page and hides tag1,
		// colours its label blue and gives it the pressed centre background.
		host.getChildAt(1).performClick();
		assertEquals(R.id.tag2, picked[0]);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tag2).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tag1).getVisibility());
		assertEquals(activity.getResources().getColor(R.color.background_color_blue),
				((TabCornerItemView) host.getChildAt(1)).getTvTabName().getCurrentTextColor());
		assertEquals(R.drawable.segmented_button_center_pressed, background(host, 1));

		// item 0 GONE: start is 1; item 3 INVISIBLE is not the end, item 2 is
		host.setItemVisibleByIndex(0, View.GONE);
		host.setItemVisibleByIndex(3, View.INVISIBLE);
		// Item 1 keeps its pressed state but changes shape from centre to left, so the drawable
		// depends on both selection and position among visible items.
		assertEquals(R.drawable.segmented_button_left_pressed, background(host, 1));
		assertEquals(R.drawable.segmented_button_right, background(host, 2));
		assertEquals(R.drawable.segmented_button_center, background(host, 3));

		// removing tabs renumbers the rest and keeps the selected one, or else the first
		host.removeItemById(R.id.tag1);
		// After removing tag1 the items are 0 tag2, 1 rlTab1, 2 rlTab2, which is why clicking
		// index 2 below selects rlTab2.
		assertEquals(R.id.tag2, host.getCurrentTabLayoutId());
		host.getChildAt(2).performClick();
		assertEquals(R.id.rlTab2, host.getCurrentTabLayoutId());
		// rlTab2 was current, so removing it falls back to the first remaining item, tag2.
		host.removeItemById(R.id.rlTab2);
		assertEquals(R.id.tag2, host.getCurrentTabLayoutId());
	}

	/**
	 * Builds its tab host in code with the framework tabhost, tabs and tabcontent ids, then adds
	 * two tabs, each with a tag, a label, an icon and a content id.
	 */
	public static class TabsActivity extends BaseFilterTabActivity {
		/**
		 * Set by configureTabWidget so the test can check which widget the base class passed in.
		 */
		TabWidget configured;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			TabHost tabHost = new TabHost(this);
			tabHost.setId(android.R.id.tabhost);
			TabWidget tabs = new TabWidget(this);
			tabs.setId(android.R.id.tabs);
			FrameLayout content = new FrameLayout(this);
			content.setId(android.R.id.tabcontent);
			tabHost.addView(tabs);
			tabHost.addView(content);
			setContentView(tabHost);
			addTab("one", "One", R.drawable.segmented_button_left, R.id.tag1);
			addTab("two", "Two", R.drawable.segmented_button_right, R.id.tag2);
		}

		@Override
		public String genDefaultTag() {
			return "two";
		}

		@Override
		protected void configureTabWidget(TabWidget tabWidget) {
			configured = tabWidget;
		}
	}

	@Test
	public void tabActivity() {
		// setup runs the activity through create, start and resume, so both tabs and the default
		// tag are in place.
		ActivityController<TabsActivity> controller = Robolectric.buildActivity(TabsActivity.class).setup();
		TabHost tabHost = controller.get().getTabHost();
		assertEquals("two", tabHost.getCurrentTabTag());
		assertSame(tabHost.getTabWidget(), controller.get().configured);
		// Reads the indicator view built for tab "one": its text is the label given to addTab and
		// its top compound drawable (index 1) is the icon.
		TextView indicator = (TextView) shadowOf(shadowOf(tabHost).getSpecByTag("one")).getIndicatorAsView();
		assertEquals("One", indicator.getText().toString());
		assertNotNull(indicator.getCompoundDrawables()[1]);
		// Selecting tab 0 before recreating lets the check below tell restored state from the
		// default "two".
		tabHost.setCurrentTab(0);
		// the chosen tab outlives a restart; the default tag does not replace it
		controller.recreate();
		assertEquals("one", controller.get().getTabHost().getCurrentTabTag());
	}
}
