// Stand-in for the AMap 2D map SDK, which cannot be had here: the map behind a plain MapView.
// Nothing is drawn; it runs the "my location" layer's LocationSource as AMap does: activated when
// the layer is enabled and on resume, deactivated on pause.
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.MyLocationStyle;

public class AMap {

	private final UiSettings uiSettings = new UiSettings();
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean active;

	/** Handed to the LocationSource; the plain map has no dot to move. */
	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		public void onLocationChanged(Location location) {
		}
	};

	AMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setLocationSource(LocationSource source) {
		this.locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			activate();
		} else {
			deactivate();
		}
	}

	public void moveCamera(CameraUpdate update) {
	}

	void onResume() {
		if (myLocationEnabled) {
			activate();
		}
	}

	void onPause() {
		deactivate();
	}

	private void activate() {
		if (!active && locationSource != null) {
			active = true;
			locationSource.activate(myLocationListener);
		}
	}

	private void deactivate() {
		if (active) {
			active = false;
			locationSource.deactivate();
		}
	}
}
