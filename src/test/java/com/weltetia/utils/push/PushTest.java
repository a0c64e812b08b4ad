package com.weltetia.utils.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltetia.AboutUsActivity;
import com.weltetia.MainActivity;
import com.weltetia.WebActivity;
import com.weltetia.utils.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private static final String SDK_ACTION = "com.igexin.sdk.action.zaltavel";
	private final Application app = RuntimeEnvironment.getApplication();

	/** Payload -> notification -> click -> PushDisguiserActivity -> message read, page open. */
	@Test
	public void payloadNotificationClickOpensMessagePage() throws Exception {
		// A payload with id, title and content is expected to give exactly one notification, whose
		// title and text are the title and content fields.
		send(payload("{\"id\":\"p1\",\"title\":\"Louvre at night\",\"content\":\"Late opening on Fridays.\"}"));
		List<Notification> posted = notifications();
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("Louvre at night", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Late opening on Fridays.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Sending the content intent plays the user's tap; it must start PushDisguiserActivity
		// carrying the message id.
		n.contentIntent.send();
		idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(PushDisguiserActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("p1", started.getStringExtra("id"));

		// setup runs the activity's whole start lifecycle. nextStarted polls rather than reading
		// once, because the next screen may only start after a server round trip.
		PushDisguiserActivity act = Robolectric.buildActivity(PushDisguiserActivity.class, started).setup().get();
		Intent web = nextStarted();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://home.example/louvre", web.getStringExtra("url"));
		assertTrue(act.isFinishing());
		// The read flag reaches app-messages.json only after a background request, so p1's
		// "readed" is polled. A missing p1 entry counts as not yet read.
		waitFor("p1 marked read", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				for (Object m : JSON.parseArray(serverFile("app-messages.json"))) {
					if ("p1".equals(((JSONObject) m).getString("msgid"))) {
						return ((JSONObject) m).getBooleanValue("readed");
					}
				}
				return false;
			}
		});
	}

	@Test
	public void badPayloadsAndOtherActionsPostNothing() throws Exception {
		// Each case must be dropped: no title, no id, text that is not JSON, no payload extra at
		// all, and below a valid payload under the unhandled action 10003.
		send(payload("{\"id\":\"p1\",\"content\":\"no title\"}"));
		send(payload("{\"title\":\"t\",\"content\":\"no id\"}"));
		send(payload("not json"));
		send(payload(null));
		Intent other = payload("{\"id\":\"p1\",\"title\":\"t\",\"content\":\"c\"}");
		other.putExtra("action", 10003);
		send(other);
		assertEquals(0, notifications().size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void jumpMessageOpensItsIntentAndFailuresGoHome() throws Exception {
		// The p2 message jumps to AboutUsActivity. getBooleanExtra defaults to true here, so
		// assertFalse proves the extra was set to false explicitly.
		PushDisguiserActivity act = open("p2");
		Intent jump = nextStarted();
		assertEquals(AboutUsActivity.class.getName(), jump.getComponent().getClassName());
		assertFalse(jump.getBooleanExtra("noQuitConfirm", true));
		assertTrue(act.isFinishing());

		act = open("unknown");
		Intent home = nextStarted();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(act.isFinishing());

		act = open(null); // no id: nothing fetched, just closed
		assertTrue(act.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** At start the push service hands over a client id, which goes to the app server with rtoken once. */
	@Test
	public void newClientIdIsSentOnceWithRtoken() throws Exception {
		// Robolectric keeps static fields between tests: start as a fresh process does, with no id.
		Field known = GPushInternal.class.getDeclaredField("sClientId");
		known.setAccessible(true);
		known.set(null, null);
		// Starting from "none" means a token equal to the stored client id can only come from an
		// rtoken sent after this point.
		setServerToken("none");
		// Passes once the id stored under client.id.gpush has reached the server; while none is
		// stored, it keeps waiting.
		waitFor("the start's client id at the server", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				String cid = DataUtils.getPreferences("client.id.gpush", null);
				return cid != null && cid.equals(serverToken());
			}
		});
		// With the token set to "old", any rtoken request would overwrite it. The repeated id and
		// the empty id must both leave it unchanged.
		setServerToken("old");
		send(clientId(DataUtils.getPreferences("client.id.gpush", null))); // the same id again
		send(clientId(""));
		// An absence can't be polled for, so a fixed 500 ms pause gives any wrongly started
		// request time to land before the check.
		Thread.sleep(500);
		idle();
		assertEquals("old", serverToken());

		// nanoTime makes this id differ from every earlier one, so the app must treat it as new
		// and send it.
		final String cid = "cid" + System.nanoTime();
		send(clientId(cid));
		waitFor("the new id at the server", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return cid.equals(serverToken());
			}
		});
	}

	/**
	 * A null id leaves the extra absent, which tests the path where nothing is fetched.
	 */
	private PushDisguiserActivity open(String id) {
		Intent i = new Intent(app, PushDisguiserActivity.class);
		if (id != null) {
			i.putExtra("id", id);
		}
		return Robolectric.buildActivity(PushDisguiserActivity.class, i).setup().get();
	}

	/**
	 * A null json leaves the "payload" extra absent, not empty.
	 */
	private Intent payload(String json) {
		Intent i = new Intent(SDK_ACTION);
		i.putExtra("action", 10001);
		if (json != null) {
			i.putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
		}
		return i;
	}

	private Intent clientId(String cid) {
		Intent i = new Intent(SDK_ACTION);
		i.putExtra("action", 10002);
		i.putExtra("clientid", cid);
		return i;
	}

	/**
	 * setPackage keeps the broadcast inside this app. Idling right after lets the receiver finish
	 * before the caller asserts.
	 */
	private void send(Intent i) {
		i.setPackage(app.getPackageName());
		app.sendBroadcast(i);
		idle();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	/**
	 * The anonymous Callable can only capture final locals, so a one-element array carries the
	 * found intent out.
	 */
	private Intent nextStarted() throws Exception {
		final Intent[] found = new Intent[1];
		waitFor("a started activity", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				found[0] = shadowOf(app).getNextStartedActivity();
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** A data file of the stand-in; empty only while the server rewrites it, so read it again then. */
	private static String serverFile(String name) throws Exception {
		String text;
		// A missing file throws NoSuchFileException instead of looping. Only an empty read is
		// retried, every 5 ms.
		while ((text = new String(Files.readAllBytes(new File(System.getProperty("weltetia.server.data"), name).toPath()),
				StandardCharsets.UTF_8)).isEmpty()) {
			Thread.sleep(5);
		}
		return text;
	}

	/**
	 * This writes the file behind the server's back. AppServer reads app-client.json again on each
	 * request, so the next rtoken or read sees this token.
	 */
	private static void setServerToken(String token) throws Exception {
		JSONObject client = JSON.parseObject(serverFile("app-client.json"));
		client.put("token", token);
		Files.write(new File(System.getProperty("weltetia.server.data"), "app-client.json").toPath(),
				client.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private static String serverToken() throws Exception {
		return JSON.parseObject(serverFile("app-client.json")).getString("token");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The condition is checked before any sleep, so a condition already true returns at once
	 * without idling. fail throws AssertionError, which ends the loop once the limit is passed.
	 */
	private static void waitFor(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
			idle();
		}
	}
}
