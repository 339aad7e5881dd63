// Stand-in for the AMap 2D map SDK, which cannot be had here: the look of the "my location" dot.
// The plain map view draws nothing, so it only keeps the builder calls going.
package com.amap.api.maps2d.model;

public class MyLocationStyle {

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		return this;
	}
}
