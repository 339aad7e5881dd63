/*
 * Shows the welcome layout, marks the app as opened and moves to the login screen when the start
 * button is tapped.
 */
package com.fenvivia.campus.activity;

import android.os.Bundle;
import android.view.View;

import com.fenvivia.campus.R;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.utils.PreferenceManage;

/**
 * 欢迎界面：首次打开应用时显示，之后进入登录界面
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// 记录应用已经打开过
		PreferenceManage.setFirstOpenApp(false);
		// The first-open flag is cleared above on creation, not on this tap, so leaving without
		// tapping still counts as opened.
		findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forwardAndClose(LoginActivity.class, R.anim.in_rightleft, R.anim.out_leftright);
			}
		});
	}
}
