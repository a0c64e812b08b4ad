/*
 * The test is its own PanelSlideListener and appends each settle event to events, so their order
 * can be asserted. build stacks a 50 px TitleBarNew, the weighted panel and a 60 px bottom bar.
 * The panel holds a scroll view as its content and a sliding column of the drag row with its 40 by
 * 20 button, the top block of the given height and a second scroll view. build then hands all of
 * it to the collapsible or non-collapsible helper setup and idles.
 */
package com.weltetia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.weltetia.utils.BitmapHelper;
import com.weltetia.view.QScrollview;
import com.weltetia.view.SlidingUpPanelLayout;
import com.weltetia.view.SlidingUpPanelLayoutHelper;
import com.weltetia.view.TitleBarNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A sliding panel wired by SlidingUpPanelLayoutHelper. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsPanelTest implements SlidingUpPanelLayout.PanelSlideListener {
	private final StringBuilder events = new StringBuilder();
	/**
	 * JUnit makes a new instance for each test, so each test gets fresh views.
	 */
	private Activity activity = Robolectric.setupActivity(Activity.class);
	private SlidingUpPanelLayout panel = new SlidingUpPanelLayout(activity);
	private LinearLayout top = new LinearLayout(activity), drag = new LinearLayout(activity);
	private View dragBtn = new View(activity);

	public void onPanelSlide(View panel, float slideOffset) {
	}

	public void onPanelCollapsed(View panel) {
		events.append("collapsed ");
	}

	public void onPanelExpanded(View panel) {
		events.append("expanded ");
	}

	public void onPanelAnchored(View panel) {
		events.append("anchored ");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private void build(int topHeight, boolean collapse) {
		LinearLayout root = new LinearLayout(activity), sliding = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		sliding.setOrientation(LinearLayout.VERTICAL);
		TitleBarNew title = new TitleBarNew(activity);
		LinearLayout bottom = new LinearLayout(activity);
		QScrollview scTop = new QScrollview(activity), scBottom = new QScrollview(activity);
		drag.addView(dragBtn, 40, 20);
		sliding.addView(drag);
		sliding.addView(top, LinearLayout.LayoutParams.MATCH_PARENT, topHeight);
		sliding.addView(scBottom);
		panel.addView(scTop);
		panel.addView(sliding);
		root.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, 50);
		root.addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(bottom, LinearLayout.LayoutParams.MATCH_PARENT, 60);
		activity.setContentView(root);
		if (collapse)
			SlidingUpPanelLayoutHelper.initLayoutCanCollapsed(activity, title, bottom, panel, scTop, scBottom, top, drag, dragBtn, this);
		else
			SlidingUpPanelLayoutHelper.initLayoutNotCollapsed(activity, title, bottom, panel, scTop, scBottom, top, drag, dragBtn, this);
		idle();
	}

	@Test
	public void helperWiredPanelAnchorsOnceAndToggles() {
		build(40, true);
		// Expected anchor: the top block plus 25 dp, over the panel's room, which is the screen
		// less the bottom bar, strip and title. At 800 px and density 1 this is (40 + 25) / (800 -
		// 60 - 68 - 50) = 65 / 622, about 0.105.
		float anchor = (40f + BitmapHelper.dip2px(activity, 25)) / (WeltetiaApp.screenHeight - 60 - panel.getPanelHeight() - 50);
		assertEquals(anchor, panel.getAnchorPoint(), 0.0001f);
		assertTrue(panel.isAnchored());
		assertEquals(View.VISIBLE, drag.getVisibility());
		int anchoredTop = panel.getChildAt(1).getTop();
		assertTrue(anchoredTop < panel.getHeight() - panel.getPanelHeight());

		// the anchor is set once: a later pass with another top block keeps it
		top.getLayoutParams().height = 90;
		top.requestLayout();
		idle();
		assertEquals(anchor, panel.getAnchorPoint(), 0.0001f);

		// The first click expands the panel to top 0; the second returns it to the anchor, at the
		// same top as before.
		dragBtn.performClick();
		idle();
		assertEquals(0, panel.getChildAt(1).getTop());
		dragBtn.performClick();
		idle();
		assertTrue(panel.isAnchored());
		assertEquals(anchoredTop, panel.getChildAt(1).getTop());
		panel.expandPane(0f);
		// A single leading anchored shows the relayout caused no new anchor event.
		assertEquals("anchored expanded anchored collapsed ", events.toString());
		assertEquals(View.GONE, drag.getVisibility());
	}

	@Test
	public void hiddenTopBlockAnchorsAtFifthAndNoCollapseHidesDrag() {
		build(0, false);
		// With a top block of 0 the anchor is exactly 0.2.
		assertEquals(0.2f, panel.getAnchorPoint(), 0f);
		assertTrue(panel.isAnchored());
		panel.expandPane(1f);
		assertEquals(View.GONE, drag.getVisibility());
	}
}
