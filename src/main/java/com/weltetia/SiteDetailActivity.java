/*
 * Shows one sight's details from values passed in the launching Intent. Each optional text field
 * fills its row, or hides that row when empty, and the star rating picks one of several images. A
 * banner pager loads the urls array through the image fetcher. Address, phone and website rows
 * become tappable and hand off to a maps, dialer or browser app through implicit intents. The
 * adapter's instantiateItem and destroyItem pass cells to each other through mRecycleBin, and
 * onResume records a display event each time the screen comes to the front.
 */
package com.weltetia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.utils.BaseActivity;
import com.weltetia.utils.cache.CacheHelper;
import com.weltetia.view.BannerView;
import com.weltetia.view.ViewPagerAdapter;
import com.zaltavel.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 景点详情
 *
 */
public class SiteDetailActivity extends BaseActivity{

	private TextView tvTitle;
	private BannerView mBannerView;
	private ImageView starImageView;
	private TextView tvIntro;
	private ImageView mBack;
	private TextView tvName;
	private TextView tvAddress;
	private TextView tvPhone;
	private TextView tvTime;
	private TextView tvSiteName;
	private TextView tvWeb;
	private TextView tvOpenHour;
	private TextView tvStayTime;
	private View descLayout, addressLayout, phoneLayout, timeLayout, openHourLayout, stayTimeLayout, webLayout;
	/**
	 * Image addresses from the "urls" extra; the banner adapter is sized by its length and indexes
	 * into it when loading each page.
	 */
	private String[] urls;
	
	private TextView tvType;
	private TextView tvRank;
	private TextView tvFee;
	private View typeLayout;
	private View rankLayout;
	private View feeLayout;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.site_detail);

		String name = getIntent().getStringExtra("name");
		// A missing "stars" extra defaults to 5, which selects the five-star image below.
		double stars = getIntent().getDoubleExtra("stars", 5);

		String intro = getIntent().getStringExtra("intro");
		String phone = getIntent().getStringExtra("phone");
		String time = getIntent().getStringExtra("time");
		String webSite = getIntent().getStringExtra("website");
		String openHour = getIntent().getStringExtra("openHour");
		
		String rank = getIntent().getStringExtra("rank");
		String type = getIntent().getStringExtra("type");
		String fee = getIntent().getStringExtra("fee");
		String stayTime = getIntent().getStringExtra("stayTime");
		
		// NaN marks a missing coordinate, so the map link can be skipped further down.
		final Double lat = getIntent().getDoubleExtra("lat", Double.NaN);
		final Double lgt = getIntent().getDoubleExtra("lgt", Double.NaN);
		
		urls = getIntent().getStringArrayExtra("urls");
		String address = getIntent().getStringExtra("address");
		

		// Created before the banner adapter, whose pages load their pictures through it.
		mImageFetcher = CacheHelper.createImageFetcher(this, WeltetiaApp.screenWidth, R.drawable.default_poi_big);

		setContentView(R.layout.site_detail);
		
		tvTitle = (TextView) findViewById(R.id.site_name);
		starImageView = (ImageView) findViewById(R.id.star_image);
		// tvTitle and tvName both bind the site_name view, so that view ends up showing the
		// "Details" text set later.
		tvTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvIntro = (TextView) findViewById(R.id.tvIntro);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		
		mBannerView = (BannerView)findViewById(R.id.site_images);
		mBack = (ImageView) findViewById(R.id.iv_back);
		tvName = (TextView) findViewById(R.id.site_name);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvSiteName = (TextView) findViewById(R.id.tvSiteName);
		tvWeb = (TextView) findViewById(R.id.tvWebsite);
		tvOpenHour = (TextView) findViewById(R.id.tvOpenHour);
		tvStayTime = (TextView) findViewById(R.id.tvStayTime);
		
		tvType = (TextView) findViewById(R.id.tvType);
		tvRank = (TextView) findViewById(R.id.tvRank);
		tvFee = (TextView) findViewById(R.id.tvFee);
		
		tvName.setText("Details");
		
		Log.d("sina","name:" +name);
		
		tvSiteName.setText(name);
		// Ratings map to images by thresholds: anything below 3.9 gives the three-star image, 4.2
		// falls in [3.9, 4.4) and gives four stars, 4.6 gives four and a half, and 4.9 or more
		// gives five.
		if (stars < 3.4) {
			starImageView.setImageResource(R.drawable.star_big_3);
		} else if (stars >= 3.4 && stars < 3.9) {
			starImageView.setImageResource(R.drawable.star_big_3);
		} else if (stars >= 3.9 && stars < 4.4) {
			starImageView.setImageResource(R.drawable.star_big_4);
		} else if (stars >= 4.4 && stars < 4.9) {
			starImageView.setImageResource(R.drawable.star_big_4_5);
		} else if (stars >= 4.9) {
			starImageView.setImageResource(R.drawable.star_big_5);
		}
		
		descLayout = findViewById(R.id.intro_layout);
		// TextUtils.isEmpty treats null and "" alike, so a missing extra and an empty one both
		// hide the row; the same pattern repeats for every optional field below.
		if(TextUtils.isEmpty(intro)){
			descLayout.setVisibility(View.GONE);
		}else{
			tvIntro.setText(intro);
		}
		
		addressLayout = findViewById(R.id.address_layout);
		if(TextUtils.isEmpty(address)){
			addressLayout.setVisibility(View.GONE);
		}else{
			tvAddress.setText(address);
			// Double.equals compares bit patterns, so NaN equals NaN here, unlike ==; the address
			// is made tappable only when both coordinates were supplied.
			if(!lat.equals(Double.NaN)&&!lgt.equals(Double.NaN)){
				tvAddress.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The query puts latitude and longitude after "loc:" and appends the site
						// name in parentheses as the pin label, e.g. 1.5, 2.5 and a name X give
						// "loc:1.5,2.5 (X)".
						String uri = "http://maps.google.com/maps?q=loc:"+String.valueOf(lat)+","+String.valueOf(lgt)+" ("+name+")" ;
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
						// startActivity throws when no installed app can handle the intent;
						// catching it keeps the tap from crashing the screen.
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		
		
		phoneLayout = findViewById(R.id.phone_layuot);
		if(TextUtils.isEmpty(phone)){
			phoneLayout.setVisibility(View.GONE);
		}else{
			tvPhone.setText(phone);
			tvPhone.setOnClickListener(new PhoneClickListener(phone));
		}
		
		timeLayout = findViewById(R.id.time_layout);
		if(TextUtils.isEmpty(time)){
			timeLayout.setVisibility(View.GONE);
		}else{
			tvTime.setText(time);
		}
		
		
		stayTimeLayout = findViewById(R.id.staytime_layout);
		if(TextUtils.isEmpty(stayTime)){
			stayTimeLayout.setVisibility(View.GONE);
		}else{
			tvStayTime.setText(stayTime);
		}
		
		openHourLayout = findViewById(R.id.openhour_layout);
		if(TextUtils.isEmpty(openHour)){
			openHourLayout.setVisibility(View.GONE);
		}else{
			tvOpenHour.setText(openHour);
		}
		
		webLayout = findViewById(R.id.website_layout);
		if(TextUtils.isEmpty(webSite)){
			webLayout.setVisibility(View.GONE);
		}else{
			tvWeb.setText(webSite);
			if (!webSite.startsWith("http://") && !webSite.startsWith("https://")) {
				webSite = "http://" + webSite;
			}
			tvWeb.setOnClickListener(new WebClickListener(Uri.parse(webSite)));
		}
		
		typeLayout = findViewById(R.id.type_layout);
		if(TextUtils.isEmpty(type)){
			typeLayout.setVisibility(View.GONE);
		}else{
			tvType.setText(type);
		}
		
		rankLayout = findViewById(R.id.rank_layout);
		if(TextUtils.isEmpty(rank)){
			rankLayout.setVisibility(View.GONE);
		}else{
			tvRank.setText(rank);
		}
		
		feeLayout = findViewById(R.id.fee_layout);
		if(TextUtils.isEmpty(fee)){
			feeLayout.setVisibility(View.GONE);
		}else{
			tvFee.setText(fee);
		}

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		
		mBannerView.setAdapter(new ViewPagerAdapter(this, urls.length){
			@Override
			public Object instantiateItem(View collection, int alphaPosition) {
				// getTruePosition turns the pager position into the index into urls that loadImage
				// reads below.
				final int id = getTruePosition(alphaPosition);
				// A cell parked by destroyItem is reused when one is available; null means none,
				// so a fresh one is inflated.
				LinearLayout cellLayout = mRecycleBin.retrieveFromScrap(alphaPosition);

				if (cellLayout == null) {
					cellLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.detail_images, null, false);
				}

				cellLayout.setId(alphaPosition);
				
				Log.d("sina", "id:"+id+"alpha:"+alphaPosition);

				((ViewPager) collection).addView(cellLayout);

				ImageView iv = (ImageView) cellLayout.findViewById(R.id.detail_thumb);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mImageFetcher.loadImage(urls[id], iv);
				
				
				return cellLayout;
			}
			@Override
			public void destroyItem(View collection, int position, Object item) {
				((ViewPager) collection).removeView((View) item);
				LinearLayout cell = (LinearLayout) item;
				// Parking the removed cell lets a later instantiateItem take it back instead of
				// inflating a new one.
				mRecycleBin.addScrapView(cell, position);
			}
		});
		mBannerView.showCirclePageIndicator(false);
	}
	
	private class PhoneClickListener implements View.OnClickListener {
		private String phoneNumber;

		public PhoneClickListener(String phone) {
			this.phoneNumber = phone;
		}

		@Override
		public void onClick(View v) {
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			// The number is trimmed and then Uri-encoded so spaces or symbols survive inside the
			// tel: URI.
			callIntent.setData(Uri.parse("tel:" + Uri.encode(phoneNumber.trim())));
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(callIntent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private class WebClickListener implements View.OnClickListener {

		private Uri uri;

		public WebClickListener(Uri uri) {
			super();
			this.uri = uri;
		}

		@Override
		public void onClick(View v) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(browserIntent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the dialer, browser or map counts as another
		// display.
		MobclickAgent.onEvent(this, "POI详情页的展示次数");
	}
	
	
}
