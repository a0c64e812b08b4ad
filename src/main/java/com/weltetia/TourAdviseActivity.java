/*
 * Reads a city id, city name and day count from the start bundle, then fetches a day-by-day plan
 * as JSON from the trip server on a worker thread. The parsed answer goes back to the main thread
 * through mHandler. showPlan then either puts a failure or empty message in the state text, or
 * hides that text and fills the day container with one header per day and one clickable row per
 * site. A click copies the site's fields into an Intent for SiteDetailActivity.
 */
package com.weltetia;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltetia.constants.QunarAppConstants;
import com.weltetia.utils.BaseActivity;
import com.weltetia.utils.inject.From;
import com.zaltavel.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 行程建议：按城市id和天数向旅游服务器取行程，逐天列出景点，点景点进入景点详情
 */
public class TourAdviseActivity extends BaseActivity {

	@From(R.id.tvPlanState)
	private TextView tvState;
	@From(R.id.plan_days)
	private LinearLayout planDays;

	private String cityId;
	private String city;
	private int days;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sight_list);
		cityId = myBundle.getString("id");
		city = myBundle.getString("city");
		// With no "days" extra the plan is asked for one day.
		days = myBundle.getInt("days", 1);
		// For example, city "X" with days 3 gives the title "X · 3 Days", and days 1 gives "X · 1
		// Day".
		setTitleBar(city + " · " + days + (days == 1 ? " Day" : " Days"), true);
		tvState.setText("Loading...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject answer = null;
				// Any failure here (connect, read, encoding or parse) leaves answer null, and
				// showPlan reports that as "Connection failed".
				try {
					// cityId goes through String.valueOf, so a missing id is sent as the text
					// "null" rather than throwing.
					answer = JSON.parseObject(get(QunarAppConstants.TRIP_URL + "/plan?id="
							+ URLEncoder.encode(String.valueOf(cityId), "UTF-8") + "&days=" + days));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// answer is assigned twice and so cannot be captured by the Runnable; this final
				// copy can.
				final JSONObject plan = answer;
				// Views may only be touched on the main thread, so the result is posted to it
				// rather than shown from this thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showPlan(plan);
					}
				});
			}
		}, "tour-plan").start();
	}

	/** GET on the trip server: the answer's text (WeltetiaApp reads the city list with it too) */
	static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Past these limits (10 s to connect, 15 s per read) the connection throws, and the
		// exception reaches the caller.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies up to 4096 bytes at a time until read reports the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private void showPlan(JSONObject answer) {
		// The answer can arrive after the screen was closed; nothing is drawn then.
		if (isFinishing()) {
			return;
		}
		if (answer == null) {
			tvState.setText("Connection failed");
			return;
		}
		JSONObject status = answer.getJSONObject("bstatus");
		// A missing bstatus is treated like no answer; a nonzero code shows the server's "des"
		// text.
		if (status == null || status.getIntValue("code") != 0) {
			tvState.setText(status == null ? "Connection failed" : status.getString("des"));
			return;
		}
		// When code is 0 the answer is expected to carry a "data" object; its "days" array holds
		// one entry per day.
		JSONArray dayList = answer.getJSONObject("data").getJSONArray("days");
		if (dayList == null || dayList.isEmpty()) {
			tvState.setText("sorry,there is no plan for " + city + " yet");
			return;
		}
		tvState.setVisibility(View.GONE);
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < dayList.size(); i++) {
			JSONObject day = dayList.getJSONObject(i);
			// Inflating with planDays as parent but without attaching gives the view the parent's
			// layout params; addView then attaches it.
			TextView header = (TextView) inflater.inflate(R.layout.item_header, planDays, false);
			header.setText("Day " + day.getIntValue("day"));
			planDays.addView(header);
			JSONArray sites = day.getJSONArray("sites");
			for (int j = 0; j < sites.size(); j++) {
				// Final so that each row's click listener keeps its own site.
				final JSONObject site = sites.getJSONObject(j);
				View row = inflater.inflate(R.layout.sight_list_item, planDays, false);
				((TextView) row.findViewById(R.id.tvSiteName)).setText(site.getString("name"));
				((TextView) row.findViewById(R.id.tvType)).setText(rowInfo(site));
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openSite(site);
					}
				});
				planDays.addView(row);
			}
		}
	}

	/**
	 * For example, stars 4.5, type "Museum" and stayTime "2h" give "★ 4.5 · Museum · 2h"; without
	 * stars the result is "Museum · 2h", and with none of the three keys it is "".
	 */
	private static String rowInfo(JSONObject site) {
		StringBuilder sb = new StringBuilder();
		if (site.containsKey("stars")) {
			sb.append("★ ").append(site.getDoubleValue("stars"));
		}
		for (String key : new String[] { "type", "stayTime" }) {
			if (site.getString(key) != null) {
				// The separator goes in only when something is already there, so no part starts
				// with " · ".
				sb.append(sb.length() > 0 ? " · " : "").append(site.getString(key));
			}
		}
		return sb.toString();
	}

	/** 打开景点详情，带上SiteDetailActivity读的每一项 */
	private void openSite(JSONObject site) {
		Intent intent = new Intent(this, SiteDetailActivity.class);
		// A key the site lacks is put as a null String extra.
		for (String key : new String[] { "name", "intro", "phone", "time", "website", "openHour", "rank",
				"type", "fee", "stayTime", "address" }) {
			intent.putExtra(key, site.getString(key));
		}
		// stars, lat and lgt are added only when present, so for a site without them the extra is
		// absent rather than 0.0; lat and lgt go together or not at all.
		if (site.containsKey("stars")) {
			intent.putExtra("stars", site.getDoubleValue("stars"));
		}
		if (site.containsKey("lat") && site.containsKey("lgt")) {
			intent.putExtra("lat", site.getDoubleValue("lat"));
			intent.putExtra("lgt", site.getDoubleValue("lgt"));
		}
		JSONArray urls = site.getJSONArray("urls");
		// The "urls" extra is an empty array, not null, when the site has none.
		intent.putExtra("urls", urls == null ? new String[0] : urls.toArray(new String[urls.size()]));
		startActivity(intent);
	}
}
