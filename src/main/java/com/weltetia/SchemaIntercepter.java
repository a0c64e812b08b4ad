/*
 * Routes URIs with the custom scheme "qunaraphonewap", loaded in a WebView, to handler classes
 * chosen by the URI's authority, and answers the page by running JavaScript. interceptUri splits
 * the URI into an authority, a query map and a last path segment. It looks the authority up in the
 * static interceptListeners registry, creates a fresh handler through its IBaseActFrag
 * constructor, and passes it the view, type and params. The built-in public-API handler answers
 * "pushGetIds" and "getLocation" by calling the page's qunarcb function with a JSON object.
 */
package com.weltetia;

import android.location.Location;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.weltetia.constants.QunarAppConstants;
import com.weltetia.model.location.LocationExtra;
import com.weltetia.utils.CheckUtils;
import com.weltetia.utils.IBaseActFrag;
import com.weltetia.utils.IntentUtils;
import com.weltetia.utils.LocationHelper;
import com.weltetia.utils.MainVariables;
import com.weltetia.utils.OnMyLocationChangedListener;
import com.weltetia.utils.QLog;
import com.weltetia.utils.UELogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * js schemaintercepter
 */
public class SchemaIntercepter{
    private static final String TAG = SchemaIntercepter.class.getSimpleName();

    /**
     * Implementations need a public constructor taking a single IBaseActFrag, because interceptUri
     * creates them reflectively with exactly that signature.
     */
    public interface OnSchemaInterceptListener{
        public void interceptUri(WebView view,String type,Map<String,String> params);
    }
    private IBaseActFrag context;
    public SchemaIntercepter(IBaseActFrag context){
        this.context = context;
    }

    public void interceptUri(WebView view,Uri uri){
        UELogUtils.UElog(SchemaIntercepter.class.getSimpleName(),uri.toString());
        QLog.d(uri.toString());
        String scheme = uri.getScheme();
        if("qunaraphonewap".equals(scheme)){
            String appname = uri.getEncodedAuthority();
            HashMap<String, String> params = IntentUtils.splitQueryParameters(uri);
            String type = uri.getLastPathSegment();

            // An unregistered authority makes get return null, and the resulting exception is
            // caught and logged, as are reflection or handler failures. A new handler instance is
            // made for each URI, so handlers keep no state between calls.
            try {
                OnSchemaInterceptListener listener = interceptListeners.get(appname).getConstructor(IBaseActFrag.class).newInstance
                        (context);
                listener.interceptUri(view,type,params);
            }catch (Throwable e){
                QLog.e(e);
            }
        }
    }

    /**
     * Skips empty scripts as judged by CheckUtils, and otherwise runs the script in the page by
     * loading a javascript: URL.
     */
    public static void runJS(WebView view,String jsstr){
        if(CheckUtils.isExist(jsstr)){
            view.loadUrl("javascript:" + jsstr);
        }
    }

    public static class SchemaOnInterceptPublicApi implements OnSchemaInterceptListener{
        private final IBaseActFrag mContext;

        public SchemaOnInterceptPublicApi(IBaseActFrag mContext) {
            this.mContext = mContext;
        }

        @Override
        public void interceptUri(WebView view, String type, Map<String, String> params) {
            if("pushGetIds".equalsIgnoreCase(type)){
                String uid = QunarAppConstants.UID;
                String gid = MainVariables.getInstance().guid;
                String pid = "10010";
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", uid);
                jsonObject.put("gid", gid);
                jsonObject.put("pid", pid);
                String paramsStr = jsonObject.toJSONString();
                // The request type is passed first as a quoted string, so the page can tell
                // replies apart, e.g. qunarcb('pushGetIds' , {"uid":…,"gid":…,"pid":"10010"});
                String jsstr = "qunarcb('" + type + "' , " + paramsStr + ");";
                QLog.d(jsstr);
                runJS(view,jsstr);
            }else if("getLocation".equalsIgnoreCase(type)){
                // The reply is sent from the location callback, not from this method, and both
                // coordinates are sent as strings rather than numbers.
                LocationHelper helper = new LocationHelper(new OnMyLocationChangedListener() {
                    @Override
                    public void onMyLocationChanged(Location location, LocationExtra extra) {
                        //{"latitude":39.96,"longitude":116.30}
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("latitude",String.valueOf(location.getLatitude()));
                        jsonObject.put("longitude",String.valueOf(location.getLongitude()));
                        String paramsStr = jsonObject.toJSONString();
                        String jsstr = "qunarcb('" + type + "' , " + paramsStr + ");";
                        QLog.d(jsstr);
                        runJS(view, jsstr);
                    }
                }, null);
                helper.startRequestLocation();
            }
        }
    }

    /**
     * Maps a URI authority to the handler class used for it. Because the map is public and
     * mutable, other code can register handlers before URIs arrive.
     */
    public static HashMap<String,Class<? extends OnSchemaInterceptListener>> interceptListeners = new HashMap<String, Class<? extends OnSchemaInterceptListener>>();
    static {
        interceptListeners.put("publicApi",SchemaOnInterceptPublicApi.class);
    }
}
