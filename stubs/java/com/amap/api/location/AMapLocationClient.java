// Stand-in for the AMap location SDK, which cannot be had here. startLocation reports, on the main
// thread, the device's last known location from Android's LocationManager (the first of the GPS,
// network and passive providers that has one; a test sets it through Robolectric's shadow), or a
// result with a non-zero error code when there is none. It reports once per startLocation (AMap
// repeats at an interval), and nothing once stopLocation has been called.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	private static final String[] PROVIDERS = {
			LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		started = true;
		mainHandler.post(new Runnable() {
			public void run() {
				if (!started || listener == null) {
					return;
				}
				if (option.isOnceLocation()) {
					started = false;
				}
				listener.onLocationChanged(locate());
			}
		});
	}

	public void stopLocation() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void onDestroy() {
		started = false;
		listener = null;
	}

	private AMapLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean denied = false;
		if (manager != null) {
			for (String provider : PROVIDERS) {
				try {
					Location location = manager.getLastKnownLocation(provider);
					if (location != null) {
						return new AMapLocation(location);
					}
				} catch (SecurityException e) {
					denied = true;
				} catch (IllegalArgumentException e) {
					// The device has no such provider.
				}
			}
		}
		if (denied) {
			return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
		}
		return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位失败，没有可用的位置");
	}
}
