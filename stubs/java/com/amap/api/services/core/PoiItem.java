// Stand-in for the AMap search SDK, which cannot be had here: a place found by the place search
// (id, point, name and address), passed between screens in an Intent.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItem implements Parcelable {
	private final String poiId;
	private final LatLonPoint point;
	private final String title;
	private final String snippet;

	public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
		this.poiId = poiId;
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public String getPoiId() {
		return poiId;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	@Override
	public String toString() {
		return title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(poiId);
		dest.writeParcelable(point, flags);
		dest.writeString(title);
		dest.writeString(snippet);
	}

	public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
		public PoiItem createFromParcel(Parcel in) {
			String poiId = in.readString();
			LatLonPoint point = in.readParcelable(LatLonPoint.class.getClassLoader());
			String title = in.readString();
			String snippet = in.readString();
			return new PoiItem(poiId, point, title, snippet);
		}

		public PoiItem[] newArray(int size) {
			return new PoiItem[size];
		}
	};
}
