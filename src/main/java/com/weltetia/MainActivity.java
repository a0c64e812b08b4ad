/*
 * Home screen where the user picks a city and a trip length, then opens TourAdviseActivity with
 * the city id, name and day count. The city comes either from WeltetiaCityActivity's result in
 * onActivityResult or, on the first plan tap with none chosen, from matching the app's current
 * city. Both paths set cityID and selectedCityName, which later plan taps reuse. The seek bar sets
 * mCurrentDayCount and turns FlipActivityHelper's flip switch off while touched and back on after
 * a value is picked. A title-bar pop menu leads to the feedback and about screens, and the back
 * key needs two presses within two seconds to quit.
 */
package com.weltetia;

import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetia.listener.QOnClickListener;
import com.weltetia.model.City;
import com.weltetia.model.SimpleCity;
import com.weltetia.model.location.LocationExtra;
import com.weltetia.utils.BaseLocationActivity;
import com.weltetia.utils.FlipActivityHelper;
import com.weltetia.utils.IBaseActFrag;
import com.weltetia.utils.LocationHelper;
import com.weltetia.utils.NetworkUtils;
import com.weltetia.utils.OnMyLocationChangedListener;
import com.weltetia.utils.ViewUtils;
import com.weltetia.utils.cache.CacheHelper;
import com.weltetia.utils.cache.ImageFetcher;
import com.weltetia.utils.cache.ImageWorker;
import com.weltetia.utils.inject.From;
import com.weltetia.view.WeltetiaSingleSeekBar;
import com.weltetia.view.SeekBarNode;
import com.weltetia.view.TitleBarItem;
import com.weltetia.view.popmenu.PopMenu;
import com.weltetia.view.popmenu.PopMenuManager;
import com.weltetia.view.popmenu.PopMenuParam;
import com.zaltavel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主画面
 */
public class MainActivity extends BaseLocationActivity implements
		PopMenu.OnMenuItemClickListener {

	// 去旅游地界面的请求标记
	public static final int REQUEST_CODE_FOR_TOUR_CITY = 1;
	// 反馈界面的请求标记
	public static final int REQUEST_CODE_FOR_FEED_BACK = 2;

	/**
	 * Launches with an empty Bundle, so no extras are passed.
	 */
	public static void startMain(IBaseActFrag context) {
		context.qStartActivity(MainActivity.class, new Bundle());
	}

	private TitleBarItem moreMenuItem;

	/**
	 * Menu type ids matched against PopMenuParam.type in onItemClick; they share numbers with the
	 * request codes but are a separate set.
	 */
	private static final int FEED_BACK = 1;
	private static final int ABOUT_US = 2;

	@From(R.id.day)
	private TextView day;

	@From(R.id.seekBar)
	private WeltetiaSingleSeekBar timeSeekBar;
	private SeekBarNode mCurrentBarNode;
	private TextView mtvNearby;
	private TextView mtvHot;
	@From(R.id.select_city)
	private LinearLayout selectCity;

	@From(R.id.city_name)
	private TextView cityName;
	/**
	 * Empty until a city is picked or matched; while empty, the plan button searches all cities.
	 */
	private String cityID;
	private String selectedCityName;
	@From(R.id.plan)
	private Button plan;

	/**
	 * Holds the selected seek bar node value, which is zero-based: the initial 1 is node index 1
	 * and means two days, matching the starting label.
	 */
	private double mCurrentDayCount = 1;

	private PopMenu mPopMenu;
	private LocationHelper mLocationHelper;
	private FlipActivityHelper flipActivityHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weltetia_main);

		mRoot.setBackgroundResource(R.drawable.tour_bg);
		// 图片缓存超过8M时清空
		if (CacheHelper.getCacheSize(this.getContext(), "caches") > 1024 * 1024 * 8) {
			// This fetcher only clears and closes the disk cache; the fetcher used for display is
			// created below.
			ImageFetcher fetcher = new ImageFetcher(this.getContext(), 1);
			fetcher.clearCache();
			fetcher.closeCache();
		}

		mLocationHelper = new LocationHelper(
				new OnMyLocationChangedListener() {
					@Override
					public void onMyLocationChanged(Location loc,
							LocationExtra extra) {

					}
				}, myBundle);
		mLocationHelper.setResumeAndPause(false, false);
		mLocationHelper.startRequestLocation();

		// Display fetcher sized by screen width, also returned by getImageFetcher.
		mImageFetcher = CacheHelper.createImageFetcher(this,
				WeltetiaApp.screenWidth, 0);
		mImageFetcher.setExitTasksEarly(false);

		setTitleBarStyle(3);
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.weltetia_main_icon);
		moreMenuItem = new TitleBarItem(this);
		moreMenuItem.setImageTypeItem(R.drawable.weltetia_action_bar);
		setTitleBar(imageView, false, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, 400, moreMenuItem);

		moreMenuItem.setOnClickListener(new QOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopMenu.toggle();
					}
				}));
		plan.setOnClickListener(new QOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "行程规划按钮的点击次数");
				if (!NetworkUtils
						.hasAvailableNetwork(getApplicationContext())) {
					Toast.makeText(MainActivity.this, "Connection failed",
							Toast.LENGTH_SHORT).show();
				} else {
					// Node values are whole numbers, so the cast loses nothing; the days extra
					// adds one, e.g. value 2 sends days 3.
					int curDay = (int) mCurrentDayCount;
					Log.d("sina", "current days:" + mCurrentDayCount + "day:"
							+ curDay);
					// With no chosen city, the app's current city name is matched
					// case-insensitively as a substring against all known cities. The first match
					// wins and is kept in cityID and selectedCityName, so later taps skip the search.
					if (TextUtils.isEmpty(cityID)) {
						final String name = WeltetiaApp.getContext().getCity();
						final List<City> tourCities = WeltetiaApp.getContext()
								.getAllCities();
						// Without a city list the search cannot run, so the user is asked to pick
						// a city.
						if (tourCities == null) {
							Toast.makeText(MainActivity.this,
									"Please choose a city first",
									Toast.LENGTH_SHORT).show();
							return;
						}
						boolean isHasInfo = false;
						for (City city : tourCities) {
							if (!TextUtils.isEmpty(name)
									&& city.name.toLowerCase().contains(
											name.toLowerCase())) {
								Intent intent = new Intent(MainActivity.this,
										TourAdviseActivity.class);
								cityID = city.id;
								selectedCityName = city.name;
								cityName.setText(city.name);
								intent.putExtra("id", cityID);
								intent.putExtra("city", city.name);
								intent.putExtra("days", curDay + 1);
								startActivity(intent);
								isHasInfo = true;
								break;
							}
						}
						// No match, or no current city name, leaves cityID empty, so the next tap
						// searches again.
						if (!isHasInfo) {
							Log.e("test", "name.toLowerCase()"
									+ (name == null ? null : name.toLowerCase()));
							Toast.makeText(MainActivity.this,
									"sorry,there is no info in your current city",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// A city already chosen or matched skips the search and is reused as is.
						Intent intent = new Intent(MainActivity.this,
								TourAdviseActivity.class);
						intent.putExtra("id", cityID);
						intent.putExtra("days", curDay + 1);
						intent.putExtra("city", selectedCityName);
						startActivity(intent);
					}
					Log.d("sina", "city id:" + cityID);
				}
			}
		}));

		mtvNearby = (TextView) findViewById(R.id.nearby);

		// Only a fresh start passes the launch intent on; a restored instance skips it.
		if (savedInstanceState == null) {
			onNewIntent(getIntent());
		}
		flipActivityHelper = new FlipActivityHelper(MainActivity.this);
		flipActivityHelper.onCreate(myBundle);
		flipActivityHelper.setCanFlip(true);

		// Five nodes with values 0 to 4, labelled 1 to 5; the shown day count is value plus one.
		final ArrayList<SeekBarNode> list = new ArrayList<SeekBarNode>();
		list.add(new SeekBarNode(0, "1"));
		list.add(new SeekBarNode(1, "2"));
		list.add(new SeekBarNode(2, "3"));
		list.add(new SeekBarNode(3, "4"));
		list.add(new SeekBarNode(4, "5"));

		// Default index 1 is value 1, agreeing with mCurrentDayCount's start value and the fixed 2
		// Days label set at the end of onCreate.
		timeSeekBar.setValues(list, 1);
		mCurrentBarNode = list.get(1);
		timeSeekBar
				.setOnValueChangedListener(new WeltetiaSingleSeekBar.OnValueChangedListener() {

					@Override
					public void seekBarValue(SeekBarNode selectNode) {
						mCurrentBarNode = selectNode;
						mCurrentDayCount = selectNode.getValue();
						Log.d("sina", "on change:" + mCurrentDayCount);
						String showstr = "<font color='#00ccc8'>1</font> Day";

						// Value 0 keeps the singular 1 Day; higher values show value plus one,
						// e.g. 3 gives 4 Days.
						if (mCurrentDayCount >= 1) {
							showstr = "<font color='#00ccc8'>"
									+ (int) (mCurrentDayCount + 1)
									+ "</font> Days";
						}
						day.setText(Html.fromHtml(showstr));
						// Touching the bar turns flipping off in interact below; choosing a value
						// turns it back on.
						flipActivityHelper.setCanFlip(true);
					}
				});
		timeSeekBar
				.setOnInteractListener(new WeltetiaSingleSeekBar.OnInteractListener() {

					@Override
					public void interact() {
						if (flipActivityHelper.isCanFlip()) {
							flipActivityHelper.setCanFlip(false);
						}
					}
				});
		selectCity.setOnClickListener(new QOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The chosen city comes back under REQUEST_CODE_FOR_TOUR_CITY in
						// onActivityResult.
						WeltetiaCityActivity.startCity(MainActivity.this,
								REQUEST_CODE_FOR_TOUR_CITY, "City Search",
								1, false, false);
					}
				}));
		setupPopMenu(moreMenuItem);
		cityName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		String city = WeltetiaApp.getContext().getCity();
		if (!TextUtils.isEmpty(city)) {
			cityName.setText(city);
		} else {
			cityName.setText("      ");
		}

		day.setText(Html.fromHtml("<font color='#00ccc8'>2</font> Days"));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(MainActivity.this, "首页的展示次数");
	}

	public ImageWorker getImageFetcher() {
		return mImageFetcher;
	}

	/**
	 * Back presses counted for the double-press exit; reset to zero two seconds after a first
	 * press.
	 */
	private int quitClickCount;

	/**
	 * An open pop menu takes the back press first. Otherwise the first press shows a hint and
	 * schedules a reset after 2000 ms, and a second press before that reset quits: presses at 0 s
	 * and 1.5 s quit, while presses at 0 s and 2.5 s only show the hint twice.
	 */
	@Override
	public void onBackPressed() {
		if (mPopMenu != null && mPopMenu.isShowing()) {
			mPopMenu.hide();
			return;
		}
		quitClickCount++;
		if (quitClickCount == 1) {
			showToast("再按一次退出" + getString(R.string.app_name));
		}
		if (quitClickCount >= 2) {
			quitApp();
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					quitClickCount = 0;
				}
			}, 2000);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for both request codes.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_CODE_FOR_TOUR_CITY: {
				if (data != null) {
					SimpleCity city = (SimpleCity) data
							.getSerializableExtra("result");
					// A city with an empty cityName leaves the label unchanged, but its id is
					// still stored below.
					if (city != null && !TextUtils.isEmpty(city.cityName)) {
						// The label prefers searchKey, but selectedCityName always takes cityName,
						// because that is what is sent to TourAdviseActivity.
						cityName.setText(TextUtils.isEmpty(city.searchKey) ? city.cityName
								: city.searchKey);
					}
					if (city != null) {
						cityID = city.id;
						selectedCityName = city.cityName;
					}
				}
			}
				break;

			case REQUEST_CODE_FOR_FEED_BACK: {
				showToast("提交成功，谢谢您的建议！");
			}
				break;
			}
		}
	}

	@Override
	public void onItemClick(int itemId, View view, PopMenuParam pmp) {

		// Routes on pmp.type set in setupPopMenu, not on itemId.
		switch (pmp.type) {
		case FEED_BACK: {
			FeedbackActivity.startActivity(this, REQUEST_CODE_FOR_FEED_BACK);
		}
			break;

		case ABOUT_US: {
			AboutUsActivity.startActivity(this);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch anywhere outside the more-menu item hides the menu held by PopMenuManager;
		// touches on the item are left to its own toggle.
		if (!ViewUtils.isInsideView(ev, moreMenuItem)) {
			PopMenuManager.getInstance().hide();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onMyLocationChanged(Location loc, LocationExtra extra) {

		// Location updates only relabel the city; cityID and selectedCityName stay unchanged, so
		// the plan button still uses the previous choice or the search.
		if (extra != null && !TextUtils.isEmpty(extra.cityName)) {
			// Every 市 character is removed before display.
			cityName.setText(extra.cityName.replace("市", ""));
		}
	}

	/**
	 * Two-item menu anchored to the title-bar item; each item's type is FEED_BACK or ABOUT_US for
	 * onItemClick.
	 */
	private void setupPopMenu(View anchor) {
		mPopMenu = new PopMenu(getContext(), anchor);
		ArrayList<PopMenuParam> items = new ArrayList<PopMenuParam>();
		PopMenuParam feedbackParams = new PopMenuParam("Feedback", null, null,
				FEED_BACK);
		PopMenuParam aboutUsParams = new PopMenuParam("About", null, null, ABOUT_US);
		items.add(feedbackParams);
		items.add(aboutUsParams);
		mPopMenu.setMenus(items);
		mPopMenu.setOnMenuItemClickListener(this);
	}

}
