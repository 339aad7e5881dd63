// Stand-in for the AMap 2D map SDK, which cannot be had here: makes map icons (the plain map view
// draws none).
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
