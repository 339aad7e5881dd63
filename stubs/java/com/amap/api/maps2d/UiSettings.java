// Stand-in for the AMap 2D map SDK, which cannot be had here: the map's controls. The plain map
// view draws none.
package com.amap.api.maps2d;

public class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
