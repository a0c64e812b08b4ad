package com.weltetia.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.weltetia.WeltetiaApp;
import com.weltetia.model.location.LocationExtra;
import com.weltetia.model.response.LocationResult;
import com.weltetia.net.NetworkParam;
import com.weltetia.net.Request;
import com.weltetia.net.ServiceMap;
import com.weltetia.net.TaskStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位：从LocationManager取得设备位置，用LOCATION请求向服务器问所在城市。
 * 结果交给构造时的listener、所有打开着的定位界面（BaseLocationActivity），城市名记入WeltetiaApp.getCity()。
 * 请求失败时extra为null。
 */
public class LocationHelper {

	/** 打开着的定位界面 */
	private static final List<OnMyLocationChangedListener> screens = new ArrayList<OnMyLocationChangedListener>();
	/** 等待界面恢复/暂停的定位 */
	private static final List<LocationHelper> helpers = new ArrayList<LocationHelper>();

	private final OnMyLocationChangedListener listener;
	private boolean requestOnResume;
	private boolean stopOnPause;
	private LocationManager manager;
	private LocationListener updates;

	/**
	 * @param bundle 界面的myBundle（可为null），这里不用
	 */
	public LocationHelper(OnMyLocationChangedListener listener, Bundle bundle) {
		this.listener = listener;
	}

	/**
	 * @param requestOnResume 界面恢复时重新定位
	 * @param stopOnPause 界面暂停时停止等待位置
	 */
	public void setResumeAndPause(boolean requestOnResume, boolean stopOnPause) {
		this.requestOnResume = requestOnResume;
		this.stopOnPause = stopOnPause;
		helpers.remove(this);
		if (requestOnResume || stopOnPause) {
			helpers.add(this);
		}
	}

	/** 取最近的已知位置，没有时等待第一个位置更新 */
	public void startRequestLocation() {
		Context context = WeltetiaApp.getContext();
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		stop();
		try {
			Location best = null;
			for (String provider : manager.getProviders(true)) {
				Location loc = manager.getLastKnownLocation(provider);
				if (loc != null && (best == null || loc.getTime() > best.getTime())) {
					best = loc;
				}
			}
			if (best != null) {
				requestCity(best);
				return;
			}
			updates = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					stop();
					requestCity(location);
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			for (String provider : manager.getProviders(true)) {
				manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			QLog.e("LocationHelper", "no location permission", e);
		}
	}

	private void stop() {
		if (manager != null && updates != null) {
			manager.removeUpdates(updates);
		}
		updates = null;
	}

	private void requestCity(final Location loc) {
		JSONObject param = new JSONObject();
		param.put("latitude", loc.getLatitude());
		param.put("longitude", loc.getLongitude());
		Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == TaskStatus.SUCCESS) {
					NetworkParam np = (NetworkParam) msg.obj;
					String city = null;
					if (np.result instanceof LocationResult && np.result.bstatus != null
							&& np.result.bstatus.code == 0 && ((LocationResult) np.result).data != null) {
						city = ((LocationResult) np.result).data.city;
					}
					deliver(loc, city == null ? null : new LocationExtra(city));
				} else if (msg.what == TaskStatus.ERROR) {
					deliver(loc, null);
				}
				return true;
			}
		});
		Request.startRequest(param, ServiceMap.LOCATION, handler);
	}

	private void deliver(Location loc, LocationExtra extra) {
		if (extra != null) {
			WeltetiaApp.getContext().setCity(extra.cityName);
		}
		if (listener != null) {
			listener.onMyLocationChanged(loc, extra);
		}
		for (OnMyLocationChangedListener screen : new ArrayList<OnMyLocationChangedListener>(screens)) {
			if (screen != listener) {
				screen.onMyLocationChanged(loc, extra);
			}
		}
	}

	static void addScreen(OnMyLocationChangedListener screen) {
		screens.add(screen);
	}

	static void removeScreen(OnMyLocationChangedListener screen) {
		screens.remove(screen);
	}

	static void onScreenResume() {
		for (LocationHelper h : helpers) {
			if (h.requestOnResume) {
				h.startRequestLocation();
			}
		}
	}

	static void onScreenPause() {
		for (LocationHelper h : helpers) {
			if (h.stopOnPause) {
				h.stop();
			}
		}
	}
}
