/*
 * Drives the login screen through Robolectric against the test server's user file. Each test
 * builds the activity with a login request, types into the username and password fields and clicks
 * the button. The login helper knows the reply has arrived when the progress dialog shown after
 * the click has closed, so later assertions see the finished request. The tests cover a rejected
 * then an accepted password, a reply that opens no dialog, the rule that enables the button, and
 * the three ways to leave the screen.
 */
package com.weltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.weltetia.model.param.UCLoginRequest;
import com.zaltavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** Log in with the stand-in's user file (stubs/server/data/app-users.json). */
@RunWith(RobolectricTestRunner.class)
public class UCLoginTest {

	/**
	 * Puts the request under the "UCLoginRequest" extra and idles through SettingsTest, so work
	 * posted during setup has run before the caller reads any view.
	 */
	private UCLoginActivity start(UCLoginRequest request) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCLoginActivity.class);
		intent.putExtra("UCLoginRequest", request);
		UCLoginActivity a = Robolectric.buildActivity(UCLoginActivity.class, intent).setup().get();
		SettingsTest.idle();
		return a;
	}

	private UCLoginActivity start() {
		return start(new UCLoginRequest());
	}

	/** Types the fields, clicks login and waits for the answer (the progress dialog closes). */
	private void login(UCLoginActivity a, String user, String pwd) throws Exception {
		((EditText) a.findViewById(R.id.et_username)).setText(user);
		((EditText) a.findViewById(R.id.et_password)).setText(pwd);
		Button login = (Button) a.findViewById(R.id.btn_login);
		assertTrue(login.isEnabled());
		// Keeps the count of dialogs shown before the click: the new progress dialog sits at that
		// index, so a dialog from an earlier login call is not mistaken for it.
		final int before = ShadowDialog.getShownDialogs().size();
		SettingsTest.click(login);
		SettingsTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<Dialog> shown = ShadowDialog.getShownDialogs();
				// True only once a dialog was added at index before, it is a ProgressDialog and it
				// no longer shows; with one earlier dialog, for example, shown.get(1) is checked.
				return shown.size() > before && shown.get(before) instanceof ProgressDialog
						&& !shown.get(before).isShowing();
			}
		});
	}

	@Test
	public void wrongThenRightPassword() throws Exception {
		UCLoginActivity a = start();
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag(UCLoginFragment.TAG));
		// Opening the activity pushes the login fragment onto the back stack, giving exactly one
		// entry.
		assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());

		login(a, "traveller", "nope");
		// A wrong password leaves the screen open and shows the server's message in an alert.
		assertEquals("用户名或密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(a.isFinishing());

		login(a, "traveller", "trip2026");
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void verifyAnswerStaysQuiet() throws Exception {
		UCLoginActivity a = start();
		login(a, "13800000000", "phone2026");
		// Only the progress dialog was ever shown, so this answer raises no alert and does not
		// close the screen.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFalse(a.isFinishing());
	}

	@Test
	public void loginEnabledOnlyWithBothFieldsFilled() {
		UCLoginRequest request = new UCLoginRequest();
		// A phone with isRegistered set prefills the username field, so only the password is
		// missing.
		request.phone = "13800000000";
		request.isRegistered = true;
		UCLoginActivity a = start(request);
		EditText user = (EditText) a.findViewById(R.id.et_username);
		EditText pwd = (EditText) a.findViewById(R.id.et_password);
		Button login = (Button) a.findViewById(R.id.btn_login);
		assertEquals("13800000000", user.getText().toString());
		assertFalse(login.isEnabled());
		// Text of spaces only counts as empty, in either field.
		pwd.setText("   ");
		assertFalse(login.isEnabled());
		pwd.setText("x");
		assertTrue(login.isEnabled());
		user.setText(" ");
		assertFalse(login.isEnabled());
	}

	@Test
	public void closeSpaceAndBackFinish() {
		UCLoginActivity a = start();
		a.findViewById(R.id.iv_close).performClick();
		assertTrue(a.isFinishing());
		a = start();
		a.findViewById(R.id.space_view).performClick();
		assertTrue(a.isFinishing());
		a = start();
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
