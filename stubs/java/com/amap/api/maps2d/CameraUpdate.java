// Stand-in for the AMap 2D map SDK, which cannot be had here: a change of the map's camera (the
// plain map view has no camera to change).
package com.amap.api.maps2d;

public class CameraUpdate {
	CameraUpdate() {
	}
}
