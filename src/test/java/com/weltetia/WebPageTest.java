/*
 * Opens the web screen with url and title extras, then feeds links straight to the WebView's
 * client through shouldOverrideUrlLoading and reads either the next started intent or the last
 * loaded url from the shadows. The tests check that the page loads and SSL errors are cancelled,
 * that the app's link scheme sends web links to an in-app page or to a browser and sends home
 * links back to the main screen, and that publicApi calls answer by loading a javascript url into
 * the page. The location answer comes later, so that test polls for it.
 */
package com.weltetia;

import static com.weltetia.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.weltetia.utils.MainConstants;
import com.weltetia.utils.MainVariables;
import com.zaltavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/** The page, SSL errors, and the app's scheme links (SchemaDispatcher, SchemaIntercepter). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	private WebActivity a;
	private WebView web;

	/**
	 * Sets both fields that link and next read, so every test calls open first.
	 */
	private void open(String url, String title) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("url", url).putExtra("title", title);
		a = Robolectric.buildActivity(WebActivity.class, i).setup().get();
		web = (WebView) a.findViewById(R.id.webView);
	}

	private boolean link(String url) {
		// Returns whether the client consumed the link; true means the WebView does not load it
		// itself.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	private Intent next() {
		// Consumes one intent per call and gives null once none are left.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void loadsPageAndCancelsSslErrors() {
		open("http://touch.qunar.com/h5/egg", "Egg");
		assertEquals("http://touch.qunar.com/h5/egg", shadowOf(web).getLastLoadedUrl());
		assertEquals("Egg", ((TextView) a.findViewById(R.id.title_bar_title)).getText().toString());
		SslErrorHandler h = Shadow.newInstanceOf(SslErrorHandler.class);
		// The handler must be cancelled, because calling proceed would let the page load despite
		// the certificate error.
		shadowOf(web).getWebViewClient().onReceivedSslError(web, h, null);
		assertTrue(shadowOf(h).wasCancelCalled());
		// Plain http links are left for the WebView to load.
		assertFalse(link("http://example.com/next"));
	}

	@Test
	public void webLinksOpenQunarInsideOthersOutside() {
		open("http://touch.qunar.com/", null);
		// The target is Uri-encoded into the url parameter so that its own "?c=1" query survives
		// decoding; method=1 turns into the isPost extra set to true.
		assertTrue(link("qunaraphone://web/url?url=" + Uri.encode("https://hotel.qunar.com/l?c=1")
				+ "&query=Hotels&method=1"));
		Intent in = next();
		assertEquals(WebActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("https://hotel.qunar.com/l?c=1", in.getStringExtra("url"));
		assertEquals("Hotels", in.getStringExtra("title"));
		assertTrue(in.getBooleanExtra("isPost", false));

		link("qunaraphone://web/url?url=" + Uri.encode("http://example.com/x"));
		in = next();
		// A host outside the app's domain gets an implicit VIEW intent with CATEGORY_BROWSABLE and
		// no component, so the system chooses the app that opens it.
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertEquals("http://example.com/x", in.getDataString());
		assertTrue(in.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertNull(in.getComponent());
		// a url with no host goes outside too
		link("qunaraphone://web/url?url=" + Uri.encode("mailto:trip@example.com"));
		assertEquals("mailto:trip@example.com", next().getDataString());

		// a bad number, another segment, an unknown host: nothing opens
		link("qunaraphone://web/url?url=" + Uri.encode("http://m.qunar.com/") + "&browserType=x");
		link("qunaraphone://web/page?url=" + Uri.encode("http://m.qunar.com/"));
		link("qunaraphone://nowhere/url?url=" + Uri.encode("http://m.qunar.com/"));
		// All three links above were dropped, since no activity was started for any of them.
		assertNull(next());
	}

	@Test
	public void homeLinkGoesBackToMain() {
		open("http://touch.qunar.com/", null);
		assertTrue(link("qunaraphone://home/go?module=order"));
		Intent in = next();
		assertEquals(MainActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(MainConstants.INTENT_TO.ORDER, in.getSerializableExtra("intent_to"));
		// CLEAR_TOP returns to the existing main screen instead of stacking a new one, and the web
		// screen finishes.
		assertTrue((in.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(a.isFinishing());
		link("qunaraphone://home/go?module=elsewhere");
		// An unknown module falls back to HOME.
		assertEquals(MainConstants.INTENT_TO.HOME, next().getSerializableExtra("intent_to"));
	}

	@Test
	public void publicApiAnswersThroughQunarcb() throws Exception {
		// The location answer needs both the permission and a last known GPS fix; the coordinates
		// set here are the ones expected in the javascript answer.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(48.8584);
		loc.setLongitude(2.2945);
		loc.setTime(1000);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
		open("http://touch.qunar.com/", null);
		assertTrue(link("qunaraphonewap://publicApi/pushGetIds"));
		// The answer is a javascript url that calls the page's callback with the method name and a
		// JSON object.
		String js = shadowOf(web).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:qunarcb('pushGetIds' , {"));
		assertTrue(js, js.contains("\"gid\":\"" + MainVariables.getInstance().guid + "\""));

		link("qunaraphonewap://elsewhere/pushGetIds");
		// A host other than publicApi is ignored, so the last loaded url is still the pushGetIds
		// answer.
		assertEquals(js, shadowOf(web).getLastLoadedUrl());

		link("qunaraphonewap://publicApi/getLocation");
		// The location arrives asynchronously, so the url is polled until it matches exactly.
		waitFor("the location", () -> shadowOf(web).getLastLoadedUrl().equals(
				"javascript:qunarcb('getLocation' , {\"latitude\":\"48.8584\",\"longitude\":\"2.2945\"});"));
	}
}
