package com.fenvivia.campus.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.utils.PreferenceManage;

/** What the community screens' tests share: a signed-in user at a school, and the rows of a list. */
abstract class CommunityCase extends CampusTest {
	/** 浙江大学, where the users are verified. */
	static final double LAT = 30.3060;
	static final double LON = 120.0860;

	static User signedIn(String phone) throws Exception {
		User user = register(phone, 1, LAT, LON);
		signIn(phone, user, VerifyState.LOCATION_VERIFY);
		PreferenceManage.setLatitude(LAT);
		PreferenceManage.setLongitude(LON);
		return user;
	}

	/** The posts shown, without the list's headers and footer. */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static View row(ListView list, int index) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	/** Pulls the list down past its refresh header and lets go. */
	static void pull(ListView list) {
		long now = SystemClock.uptimeMillis();
		for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}}) {
			list.onTouchEvent(MotionEvent.obtain(now, now, step[0], 10, step[1], 0));
		}
	}

	/** The refresh header's text: 下拉刷新 when it rests, 正在刷新… while a refresh runs. */
	static String refreshState(ListView list) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.drag_header_state)).getText().toString();
	}
}
