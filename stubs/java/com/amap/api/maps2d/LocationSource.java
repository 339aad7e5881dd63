// Stand-in for the AMap 2D map SDK, which cannot be had here: the source of the "my location"
// layer. The map calls activate when the layer is enabled (and on resume), deactivate on pause.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
