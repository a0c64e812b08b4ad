package com.weltetia.utils;

import android.os.Bundle;

/**
 * 需要位置的界面：LocationHelper取得的位置和所在城市通过onMyLocationChanged交给它
 */
public abstract class BaseLocationActivity extends BaseActivity implements OnMyLocationChangedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocationHelper.addScreen(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocationHelper.onScreenResume();
	}

	@Override
	protected void onPause() {
		LocationHelper.onScreenPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		LocationHelper.removeScreen(this);
		super.onDestroy();
	}
}
