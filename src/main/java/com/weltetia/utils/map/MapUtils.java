/*
 * Map helpers that turn a Location into a micro-degree GeoPoint and find the center of the
 * bounding box around a list of points or overlay items. They also pick a map key from the app's
 * first signing certificate. The key lives in a public static field, so setBaiduMapKey has to run
 * before any code that wants the signature-specific value reads BAIDU_APP_KEY.
 */
package com.weltetia.utils.map;

import android.content.Context;
import android.location.Location;

import com.weltetia.utils.QunarUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import java.util.List;

/**
 * @Desc: 地图工具类
 */
public class MapUtils {
    /**
     * Holds the first key until setBaiduMapKey replaces it; every reader shares this one static
     * value.
     */
    public static String BAIDU_APP_KEY = "YOUR_BAIDU_APP_KEY_1";
    
    /**
     * 根据定位对象得到Geopoint
     * @param location
     * @return GeoPoint
     */
    public static GeoPoint formatGpoint(Location location) {
        if (location == null) {
            return null;
        }
        // Multiplies degrees by 1E6 and truncates toward zero through the int cast, so latitude
        // 39.5 becomes 39500000.
        return new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location
                .getLongitude() * 1E6));
    }

    /**
     * 根据多个点，得到中心点对象
     * @param geoPoints
     * @return GeoPoint
     */
    public static GeoPoint getGeoPointsCenterPoi(List<GeoPoint> geoPoints) {
        if (geoPoints == null || geoPoints.size() == 0) {
            return null;
        }
        // lat_a and lon_a track the maximum, lat_b and lon_b the minimum, all seeded from the
        // first point; the result is the bounding-box center, not the mean, so points (10,20) and
        // (30,0) in E6 units give (20,10).
        int lat_a = geoPoints.get(0).getLatitudeE6();
        int lat_b = lat_a;
        int lon_a = geoPoints.get(0).getLongitudeE6();
        int lon_b = lon_a;
        for (GeoPoint point : geoPoints) {
            if (lat_a < point.getLatitudeE6())
                lat_a = point.getLatitudeE6();
            if (lat_b > point.getLatitudeE6())
                lat_b = point.getLatitudeE6();
            if (lon_a < point.getLongitudeE6())
                lon_a = point.getLongitudeE6();
            if (lon_b > point.getLongitudeE6())
                lon_b = point.getLongitudeE6();
        }
        // Integer division drops any half unit from the summed extremes.
        return new GeoPoint((lat_a + lat_b) / 2, (lon_a + lon_b) / 2);
    }
    
    /**
     * 根据多个图层得到中心点对象
     * @param overlays
     * @return
     */
    public static GeoPoint getOverlaysCenterPoi(List<? extends OverlayItem> overlays){
    	if(overlays == null || overlays.size() == 0){
    		return null;
    	}
    	// Computes the same bounding-box center as getGeoPointsCenterPoi, reading each item's
    	// coordinates through getPoint().
    	int lat_a = overlays.get(0).getPoint().getLatitudeE6();
        int lat_b = lat_a;
        int lon_a = overlays.get(0).getPoint().getLongitudeE6();
        int lon_b = lon_a;
        GeoPoint point;
        for (OverlayItem item : overlays) {
        	point = item.getPoint();
            if (lat_a < point.getLatitudeE6())
                lat_a = point.getLatitudeE6();
            if (lat_b > point.getLatitudeE6())
                lat_b = point.getLatitudeE6();
            if (lon_a < point.getLongitudeE6())
                lon_a = point.getLongitudeE6();
            if (lon_b > point.getLongitudeE6())
                lon_b = point.getLongitudeE6();
        }
        return new GeoPoint((lat_a + lat_b) / 2, (lon_a + lon_b) / 2);
    }
    /**
     * 根据应用签名设置百度地图API KEY
     * @param context
     */
    public static void setBaiduMapKey(Context context) {
        // Compares the signature case-insensitively against four fixed fingerprints; when none
        // matches, the key keeps its current value.
        String sign = QunarUtils.getFirstSignature(context);
        if ("8590C356CB3BB6CAE8C378BCFDBE6AA3F5E252DE".equalsIgnoreCase(sign)) {
            BAIDU_APP_KEY = "YOUR_BAIDU_APP_KEY_1";
        } else if ("8B4FB2DB64DF6547BB1A09EB2478D659A213E194".equalsIgnoreCase(sign)) {
            BAIDU_APP_KEY = "YOUR_BAIDU_APP_KEY_2";
        } else if ("D95970801B5181E15C733DFD5DD81C6EC5DE521B".equalsIgnoreCase(sign)) {
            BAIDU_APP_KEY = "YOUR_BAIDU_APP_KEY_3";
        } else if ("FBADF799A979C85AAE64D97733AC2CC7C62D7DDE".equalsIgnoreCase(sign)) {
            BAIDU_APP_KEY = "YOUR_BAIDU_APP_KEY_4";
        }
    }
}
