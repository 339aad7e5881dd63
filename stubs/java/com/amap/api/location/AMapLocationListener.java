// Stand-in for the AMap location SDK, which cannot be had here: told of each location result.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
