/*
 * Exercises FeedbackActivity: the remaining-characters counter, the toast for a blank message, and
 * a sent message that finishes the screen and ends up trimmed in the server's feedback.txt. It
 * also checks that sending without a network keeps the screen open. The second test removes the
 * active network through the ConnectivityManager shadow before the activity starts.
 */
package com.weltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The counter, a blank text, a sent text kept by the trip server, no network. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Test
	public void countsSendsAndRefusesBlank() throws Exception {
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) a.findViewById(R.id.etContent)).setText("fifteen letters");
		// The expected count of 185 is checked right after the 15 characters of "fifteen letters"
		// are entered.
		assertEquals("还可以输入185字", ((TextView) a.findViewById(R.id.tv_left)).getText().toString());

		EditText edit = (EditText) a.findViewById(R.id.advice_edit);
		// Text made only of spaces counts as blank: it is refused with a toast and the screen
		// stays open.
		edit.setText("   ");
		a.findViewById(R.id.advice_btn).performClick();
		assertEquals("Please write something first", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// The surrounding spaces are trimmed before sending, since the JSON check below expects
		// the content without them.
		edit.setText(" More cities in Europe, please ");
		a.findViewById(R.id.advice_btn).performClick();
		assertEquals("Thank you for you advice", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		final File kept = new File(System.getProperty("weltetia.server.data"), "feedback.txt");
		// Sending is asynchronous, so the file is polled until it holds the content field.
		MainTestSupport.waitFor("the feedback kept", () -> kept.exists()
				&& new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8)
						.contains("\"content\":\"More cities in Europe, please\""));
	}

	@Test
	public void withoutNetworkStaysOpen() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) a.findViewById(R.id.advice_edit)).setText("offline advice");
		a.findViewById(R.id.advice_btn).performClick();
		// Idles the main looper so any toast posted to it is shown before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
