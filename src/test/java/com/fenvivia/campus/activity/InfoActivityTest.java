/*
 * A Robolectric test edits the profile in InfoActivity. It registers a user, submits a school
 * through the auth service and signs in verified, then checks that the screen shows that school
 * and the stored nickname. It tries an invalid nickname and an empty one, saves valid fields, and
 * reads them back through a new login, the auth user info and the local user-info store.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.fenvivia.campus.CampusTest;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.LocaleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest extends CampusTest {

	@Test
	public void informationEditedAndSaved() throws Exception {
		User me = register("13740000131", 1, 39.9929, 116.3059);
		// The school is submitted before the screen opens so the screen's first load can show it.
		BaseService.getAuthenService().submitLoc(me.getId(), "北京大学", 39.9929, 116.3059);
		signIn("13740000131", me, VerifyState.LOCATION_VERIFY);
		InfoActivity screen = Robolectric.buildActivity(InfoActivity.class).setup().get();
		TextView school = (TextView) screen.findViewById(R.id.school);
		// Once the school text appears, the screen's data has loaded, so the nickname check below
		// reads loaded data.
		waitUntil(() -> "北京大学".equals(school.getText().toString()), 5000);
		EditText nickname = (EditText) screen.findViewById(R.id.et_nickname);
		assertEquals(me.getNickname(), nickname.getText().toString());

		nickname.setText("小明!");
		screen.findViewById(R.id.btn_save).performClick();
		assertEquals(screen.getString(R.string.nickname_invalid), ShadowToast.getTextOfLatestToast());
		nickname.setText("");
		screen.findViewById(R.id.btn_save).performClick();
		// An empty nickname is reported as an error on the field, not as a toast, and no success
		// toast may follow.
		assertEquals("不能为空~", nickname.getError().toString());
		assertNotEquals("保存成功", ShadowToast.getTextOfLatestToast());

		nickname.setText("小红");
		((EditText) screen.findViewById(R.id.et_interest)).setText("篮球");
		((EditText) screen.findViewById(R.id.et_city)).setText("北京市");
		((EditText) screen.findViewById(R.id.et_friendship)).setText("交个朋友");
		((EditText) screen.findViewById(R.id.et_major)).setText("数学");
		screen.findViewById(R.id.btn_save).performClick();
		waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000);

		// A fresh login reads the saved profile back from the server.
		User onServer = BaseService.getCustomService().login("13740000131", "1.3");
		assertEquals("小红", onServer.getNickname());
		assertEquals("篮球", onServer.getInterest());
		assertEquals("北京市", onServer.getCity());
		assertEquals("交个朋友", onServer.getFriendship());
		// The major is read from the auth user info, not from the user that login returns.
		assertEquals("数学", BaseService.getAuthenService().getAuthUserInfo(me.getId()).getMajor());
		// The locally stored user must carry the new nickname as well.
		assertEquals("小红", LocaleService.getUserInfoDao().getUserInfo().getNickname());
	}
}
