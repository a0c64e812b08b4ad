/*
 * Covers what every screen inherits: whether opening an activity sends the client login and how
 * WeltetiaApp's login status moves, the title bar's place and back button, a left-to-right swipe
 * that finishes the screen, and quitApp uploading the UE log. The login and UE log tests depend on
 * answers from the app server and wait for them with MainTestSupport.waitFor while the main looper
 * runs.
 */
package com.weltetia;

import static com.weltetia.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.net.NetworkParam;
import com.zaltavel.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The base every screen rests on: the client LOGIN, the title bar, flip to go back, the UE log. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Test
	public void clientLogsInOnceFromAScreenThatAsks() throws Exception {
		final WeltetiaApp app = WeltetiaApp.getContext();
		// Robolectric gives each test a new application, so the status starts as CLIENT_UNLOGIN.
		assertEquals(LoginInterface.CLIENT_UNLOGIN, app.getClientLoginStatus());
		Robolectric.buildActivity(AboutUsActivity.class).setup(); // needLoginRequest() false
		assertEquals(LoginInterface.CLIENT_UNLOGIN, app.getClientLoginStatus());

		// while a login runs, a new screen sends none (whose answer would change the status)
		app.setClientLoginStatus(LoginInterface.CLIENT_LOGIN_PROCESSING);
		Robolectric.buildActivity(FeedbackActivity.class).setup();
		// There is no event to wait for, so the looper is idled for 800 ms to give any login
		// request time to come back and change the status before the check.
		long end = System.currentTimeMillis() + 800;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(LoginInterface.CLIENT_LOGIN_PROCESSING, app.getClientLoginStatus());

		app.setClientLoginStatus(LoginInterface.CLIENT_UNLOGIN);
		Robolectric.buildActivity(FeedbackActivity.class).setup();
		// With the status reset, the same screen does send a login, and the status becomes
		// CLIENT_LOGIN_SUCCESS once the server answers.
		waitFor("login", () -> app.getClientLoginStatus() == LoginInterface.CLIENT_LOGIN_SUCCESS);
		// an answer without a result leaves the client logged out, so the next screen tries again
		app.dealLoginLogic(new NetworkParam());
		assertEquals(LoginInterface.CLIENT_UNLOGIN, app.getClientLoginStatus());
	}

	@Test
	public void titleBarOnTopAndBackGoesBack() {
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		TextView title = a.findViewById(R.id.title_bar_title);
		assertEquals("Advice", title.getText().toString());
		assertEquals(Color.WHITE, title.getCurrentTextColor());
		// The title's grandparent is the bar; it must be the first child of its parent so it sits
		// above the screen's content.
		View bar = (View) title.getParent().getParent();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(bar, ((ViewGroup) bar.getParent()).getChildAt(0));

		a.findViewById(R.id.title_bar_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void swipeRightGoesBack() {
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		long t = SystemClock.uptimeMillis();
		// Down at x 10, a move to 150, then up at 300, with the vertical drift kept within 10
		// pixels; the screen finishes only on ACTION_UP, not during the move.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 150, 305, 0));
		assertFalse(a.isFinishing());
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 300, 310, 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void quittingSendsTheUELog() throws Exception {
		final WeltetiaApp app = WeltetiaApp.getContext();
		// nanoTime makes the entry unique, so finding it in the server's log proves this run
		// uploaded it.
		final String entry = "core-" + System.nanoTime();
		app.appendUELog(entry);
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		a.quitApp();
		assertTrue(a.isFinishing());
		// The server writes received UE logs to app-behaviors.log in the directory named by the
		// weltetia.server.data property.
		final File log = new File(System.getProperty("weltetia.server.data"), "app-behaviors.log");
		waitFor("UE log sent", () -> app.getUELogStatus() == UELogInterface.UE_LOG_UPLOADED);
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(entry));
		app.sendUELog(); // nothing left to send
		assertEquals(UELogInterface.UE_LOG_UPLOADED, app.getUELogStatus());
	}
}
