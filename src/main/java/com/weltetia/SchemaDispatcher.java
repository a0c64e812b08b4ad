/*
 * dispatchRequest logs the URI and acts only on the one scheme it checks. The encoded authority is
 * looked up in the static schemaDealers map, a new dealer is built by reflection through its
 * IBaseActFrag constructor, and deal receives the last path segment and the query map. Any
 * failure, from an unregistered host to a bad number in a parameter, is caught there as a
 * Throwable and only logged. The web dealer opens a url parameter in the in-app web view or as an
 * external intent; the home dealer returns to MainActivity with a target section.
 */
package com.weltetia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.weltetia.utils.IBaseActFrag;
import com.weltetia.utils.IntentUtils;
import com.weltetia.utils.MainConstants;
import com.weltetia.utils.QLog;
import com.weltetia.utils.UELogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles only URIs with the scheme checked in dispatchRequest. The host picks a dealer class from
 * schemaDealers, and the last path segment and query params go to that dealer.
 */
public class SchemaDispatcher {
	public static final String TAG = SchemaDispatcher.class.getSimpleName();

	// 各个模块自己处理schema，扩展时只需在schemaDealers中注册
	public static interface ISchemaDealer {
		void deal(String lastPathSegment, Map<String, String> params);
	}

	// web tag用
	public static class SchemaDealerWeb implements ISchemaDealer {
		private final IBaseActFrag context;

		public SchemaDealerWeb(final IBaseActFrag context) {
			this.context = context;
		}

		@Override
		public void deal(String lastPathSegment, Map<String, String> params) {
			// Only the url action is handled; any other last segment does nothing.
			if ("url".equalsIgnoreCase(lastPathSegment)) {
				String url = null;
				String title = null;
				int browserType = 0;
				int isPost = 0;
				if (params.containsKey("url")) {
					url = params.get("url");
				}
				if (params.containsKey("query")) {
					title = params.get("query");
				}
				if (params.containsKey("browserType")) {
					// A non-numeric browserType or method throws NumberFormatException, which
					// dispatchRequest catches, so nothing opens.
					browserType = Integer.parseInt(params.get("browserType"));
				}
				if (params.containsKey("method")) {
					isPost = Integer.parseInt(params.get("method"));
				}
				boolean inner = false;
				Uri uri = null;
				// If url is missing or parsing throws, uri stays null and nothing is opened.
				try {
					uri = Uri.parse(url);
				} catch (Exception e) {
				}
				if (null != uri) {
					String host = uri.getHost();
					// Exact match on the domain or any subdomain of it; a host that only contains
					// the domain text elsewhere does not count.
					if (host != null && (host.equals("qunar.com") || host.endsWith(".qunar.com"))) {
						inner = true;
					}
					if (inner) {// 走webview
						context.qOpenWebView(url, title, browserType,
								isPost != 0);
					} else {// 走mainpage
						try {
							// Clearing component and selector leaves the target to normal
							// resolution among browsable activities, and the mask drops any read
							// or write URI grant flags the URL carried.
							Intent intent = Intent.parseUri(url, 0);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							intent.setFlags(intent.getFlags()
									& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
							context.qStartActivity(intent);
						} catch (Exception e) {
							QLog.e(e);
						}
					}
				}
			}
		}
	}

	public static class SchemaDealerHome implements ISchemaDealer {
		private final IBaseActFrag context;

		public SchemaDealerHome(final IBaseActFrag context) {
			this.context = context;
		}

		@Override
		public void deal(String lastPathSegment, Map<String, String> params) {

			// A missing or unknown module falls back to HOME.
			final String intentTo = params.get("module");
			MainConstants.INTENT_TO whereinto = MainConstants.INTENT_TO.HOME;
			if ("main".equalsIgnoreCase(intentTo)) {
				whereinto = MainConstants.INTENT_TO.HOME;
			} else if ("order".equalsIgnoreCase(intentTo)) {
				whereinto = MainConstants.INTENT_TO.ORDER;
			} else if ("favor".equalsIgnoreCase(intentTo)) {
				whereinto = MainConstants.INTENT_TO.FAVOR;
			} else if ("usercenter".equalsIgnoreCase(intentTo)) {
				whereinto = MainConstants.INTENT_TO.USER_CENTER;
			} else if ("message".equalsIgnoreCase(intentTo)) {
				whereinto = MainConstants.INTENT_TO.MESSAGE_BOX;
			} else if ("voice".equalsIgnoreCase(intentTo)) {
				whereinto = MainConstants.INTENT_TO.VOICE;
			}
			Bundle b = new Bundle();
			b.putSerializable("intent_to", whereinto);
			context.qBackToActivity(MainActivity.class, b);
		}

	}

	/**
	 * Keys are URI authorities; each registered class needs a public constructor taking
	 * IBaseActFrag, or creation fails and is logged.
	 */
	public static HashMap<String, Class<? extends ISchemaDealer>> schemaDealers = new HashMap<String, Class<? extends ISchemaDealer>>();

	static {
		schemaDealers.put("web", SchemaDealerWeb.class);
		schemaDealers.put("home", SchemaDealerHome.class);

	}

	IBaseActFrag context;

	public SchemaDispatcher(IBaseActFrag context) {
		this.context = context;
	}

	public void dispatchRequest(Uri uri) {
		UELogUtils.UElog(TAG, uri.toString());

		QLog.d(uri.toString());
		final String scheme = uri.getScheme();
		if ("qunaraphone".equals(scheme)) {
			// 统一规定格式是 scheme://host/params action
			// 提取host 就是类role名字，类生成器 。first path 就是类里面的方法

			final String host = uri.getEncodedAuthority();
			HashMap<String, String> params = IntentUtils.splitEncodedQuery(uri);

			String lastSegment = uri.getLastPathSegment();

			try {
				// An unregistered host makes get return null, so the call throws and is logged
				// with no dealer run.
				ISchemaDealer dealer = schemaDealers.get(host).getConstructor(IBaseActFrag.class)
						.newInstance(context);
				dealer.deal(lastSegment, params);
			} catch (Throwable e) {
				QLog.e(e);
			}
		}
	}

}
