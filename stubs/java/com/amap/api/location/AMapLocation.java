// Stand-in for the AMap location SDK, which cannot be had here: a location result, taken from
// Android's LocationManager. City and address come from the Location's extras "city" and
// "address" when present (AMap's reverse geocoding cannot be had), else "". A failed result has a
// non-zero error code.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

public class AMapLocation extends Location {

	public static final int LOCATION_SUCCESS = 0;
	/** No location could be had. */
	public static final int ERROR_CODE_FAILURE_LOCATION = 6;
	/** The app may not read the location. */
	public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

	public static final int LOCATION_TYPE_GPS = 1;
	public static final int LOCATION_TYPE_WIFI = 5;
	public static final int LOCATION_TYPE_LAST_LOCATION_CACHE = 9;

	private int errorCode = LOCATION_SUCCESS;
	private String errorInfo = "success";

	/** A result carrying the given fix. */
	public AMapLocation(Location location) {
		super(location);
	}

	/** A failed result. */
	public AMapLocation(int errorCode, String errorInfo) {
		super("lbs");
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	/** LOCATION_TYPE_GPS, LOCATION_TYPE_WIFI (network) or LOCATION_TYPE_LAST_LOCATION_CACHE. */
	public int getLocationType() {
		if (LocationManager.GPS_PROVIDER.equals(getProvider())) {
			return LOCATION_TYPE_GPS;
		}
		if (LocationManager.NETWORK_PROVIDER.equals(getProvider())) {
			return LOCATION_TYPE_WIFI;
		}
		return LOCATION_TYPE_LAST_LOCATION_CACHE;
	}

	public String getCity() {
		return extra("city");
	}

	public String getAddress() {
		return extra("address");
	}

	private String extra(String key) {
		Bundle extras = getExtras();
		String value = extras == null ? null : extras.getString(key);
		return value == null ? "" : value;
	}
}
