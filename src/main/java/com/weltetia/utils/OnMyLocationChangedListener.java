package com.weltetia.utils;

import android.location.Location;

import com.weltetia.model.location.LocationExtra;

public interface OnMyLocationChangedListener {

	void onMyLocationChanged(Location loc, LocationExtra extra);
}
