package com.fenvivia.campus.activity;

import android.view.View;
import android.widget.ListView;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.utils.PreferenceManage;

/** What the community screens' tests share: a signed-in user at a school, and the rows of a list. */
abstract class CommunityCase extends CampusTest {
	/** 浙江大学, where the users are verified. */
	static final double LAT = 30.3060;
	static final double LON = 120.0860;

	static User signedIn(String phone) throws Exception {
		User user = register(phone, 1, LAT, LON);
		signIn(phone, user, 1);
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
}
