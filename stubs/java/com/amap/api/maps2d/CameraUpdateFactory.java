// Stand-in for the AMap 2D map SDK, which cannot be had here: makes camera changes.
package com.amap.api.maps2d;

public class CameraUpdateFactory {

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate();
	}
}
