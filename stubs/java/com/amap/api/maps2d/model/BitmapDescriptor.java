// Stand-in for the AMap 2D map SDK, which cannot be had here: an icon for the map.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
