// Stand-in for the AMap place search, a server that cannot be had here. searchPOIAsyn answers on
// the main thread with rCode 0 (success, as in the 2.x SDK; 3.x and later say 1000) and a few
// made-up places of a short fixed list, set at small fixed distances around the centre of the
// search bound and within its radius, keeping those whose name or address contains the keyword
// when one is given. The type and city of the query are not used. With no bound the list is empty.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

	/** Name, address, metres north and metres east of the centre. */
	private static final Object[][] PLACES = {
			{ "图书馆", "校园中路1号", 120, -80 },
			{ "第一教学楼", "校园中路3号", 60, 150 },
			{ "学生食堂", "校园南路2号", -150, 40 },
			{ "体育馆", "校园东路5号", 30, 320 },
			{ "学生宿舍6号楼", "校园北路6号", 280, -200 },
			{ "校医院", "校园西路8号", -90, -310 },
			{ "校园超市", "校园南路9号", -260, 180 },
			{ "咖啡馆", "校园东路12号", 410, 260 },
	};

	private static final double METRES_PER_DEGREE = 111320;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final PoiResult result = new PoiResult(search());
		mainHandler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, 0);
				}
			}
		});
	}

	private ArrayList<PoiItem> search() {
		ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		if (bound == null) {
			return pois;
		}
		String keyword = query.keyword == null ? "" : query.keyword.trim();
		double lat = bound.center.getLatitude();
		double lon = bound.center.getLongitude();
		for (int i = 0; i < PLACES.length; i++) {
			String title = (String) PLACES[i][0];
			String address = (String) PLACES[i][1];
			int north = (Integer) PLACES[i][2];
			int east = (Integer) PLACES[i][3];
			if (Math.sqrt(north * north + east * east) > bound.radius) {
				continue;
			}
			if (keyword.length() > 0 && !title.contains(keyword) && !address.contains(keyword)) {
				continue;
			}
			LatLonPoint point = new LatLonPoint(lat + north / METRES_PER_DEGREE,
					lon + east / (METRES_PER_DEGREE * Math.cos(Math.toRadians(lat))));
			pois.add(new PoiItem("stand-in-" + i, point, title, address));
		}
		return pois;
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);
	}

	public static class Query {
		final String keyword;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
		}
	}

	public static class SearchBound {
		final LatLonPoint center;
		final int radius;

		/** A circle of radiusInMeters around center. */
		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
			this.radius = radiusInMeters;
		}
	}
}
