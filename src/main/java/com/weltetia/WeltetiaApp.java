package com.weltetia;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltetia.constants.QunarAppConstants;
import com.weltetia.db.WeltetiaCityDBDao;
import com.weltetia.model.City;
import com.weltetia.model.SimpleCity;
import com.weltetia.model.response.WeltetiaCityListResult;
import com.weltetia.net.NetworkParam;
import com.weltetia.net.Request;
import com.weltetia.net.ServiceMap;
import com.weltetia.net.TaskStatus;
import com.weltetia.utils.QLog;
import com.weltetia.utils.push.PushProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. It keeps the client's login status with the app server (LoginInterface) and
 * the UE log (UELogInterface); its Handler takes the answers of the app's own requests.
 */
public class WeltetiaApp extends Application implements LoginInterface, UELogInterface {

	private static WeltetiaApp instance;

	public static int screenWidth;
	public static int screenHeight;

	private volatile int clientLoginStatus = CLIENT_UNLOGIN;
	private Handler handler;

	private final List<String> ueLog = new ArrayList<String>();
	private int ueLogSent;
	private int ueLogStatus = UE_LOG_LOCAL;

	private volatile String city;
	private volatile List<City> allCities;

	public static WeltetiaApp getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (!(msg.obj instanceof NetworkParam)) {
					return false;
				}
				NetworkParam param = (NetworkParam) msg.obj;
				if (msg.what != TaskStatus.SUCCESS && msg.what != TaskStatus.ERROR) {
					return true;
				}
				if (param.key == ServiceMap.LOGIN) {
					dealLoginLogic(param);
				} else if (param.key == ServiceMap.UE_LOG) {
					if (msg.what == TaskStatus.SUCCESS && param.result.bstatus.code == 0) {
						removeSentUELog();
						setUELogStatus(UE_LOG_UPLOADED);
					} else {
						setUELogStatus(UE_LOG_LOCAL);
					}
				}
				return true;
			}
		});
		loadTripCities();
		PushProxy.get().init();
	}

	// ---------------------------------------------------------------- trip cities

	/** The located city's name (LocationHelper sets it), or null while unknown. */
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/** The trip cities, null until known. */
	public List<City> getAllCities() {
		return allCities;
	}

	/**
	 * Asks the trip server for a city list newer than the stored one and stores it with its
	 * version; the stored list is then the known one (also when the server can't be reached).
	 */
	private void loadTripCities() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				WeltetiaCityDBDao dao = new WeltetiaCityDBDao(WeltetiaApp.this, null);
				try {
					WeltetiaCityListResult result = JSON.parseObject(TourAdviseActivity.get(
							QunarAppConstants.TRIP_URL + "/cities?version=" + dao.getTableVersion()),
							WeltetiaCityListResult.class);
					if (result != null && result.data != null) {
						dao.insertAll(result.data);
					}
				} catch (Exception e) {
					QLog.e("WeltetiaApp", "trip cities", e);
				}
				List<City> list = new ArrayList<City>();
				for (SimpleCity c : dao.getAllSimpleCity(null)) {
					list.add(new City(c.id, c.cityName));
				}
				if (!list.isEmpty()) {
					allCities = list;
				}
			}
		}, "trip-cities").start();
	}

	// ---------------------------------------------------------------- LoginInterface

	/**
	 * The LOGIN answer: logged in on code 0, else (an error, no answer) not logged in, so that the
	 * next screen tries again.
	 */
	@Override
	public void dealLoginLogic(NetworkParam param) {
		if (param != null && param.result != null && param.result.bstatus != null
				&& param.result.bstatus.code == 0) {
			setClientLoginStatus(CLIENT_LOGIN_SUCCESS);
		} else {
			setClientLoginStatus(CLIENT_UNLOGIN);
		}
	}

	/** The active network's type ("WIFI", "MOBILE", ...), or "" without one. */
	@Override
	public String getNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	@Override
	public void setClientLoginStatus(int loginStatus) {
		clientLoginStatus = loginStatus;
	}

	@Override
	public int getClientLoginStatus() {
		return clientLoginStatus;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	// ---------------------------------------------------------------- UELogInterface

	@Override
	public synchronized void appendUELog(String log) {
		ueLog.add(log);
	}

	/**
	 * Sends the entries logged so far to the app server (behaviors), unless a send is running.
	 */
	@Override
	public synchronized void sendUELog() {
		if (ueLog.isEmpty() || ueLogStatus == UE_LOG_UPLOADING) {
			return;
		}
		ueLogSent = ueLog.size();
		JSONObject param = new JSONObject();
		param.put("logs", new ArrayList<String>(ueLog));
		setUELogStatus(UE_LOG_UPLOADING);
		Request.startRequest(param, ServiceMap.UE_LOG, handler);
	}

	@Override
	public synchronized void setUELogStatus(int status) {
		ueLogStatus = status;
	}

	@Override
	public synchronized int getUELogStatus() {
		return ueLogStatus;
	}

	/** Drops the entries the last send carried; later ones stay. */
	@Override
	public synchronized void removeSentUELog() {
		ueLog.subList(0, Math.min(ueLogSent, ueLog.size())).clear();
		ueLogSent = 0;
	}

	@Override
	public synchronized void removeCurrentUELog() {
		ueLog.clear();
		ueLogSent = 0;
	}
}
