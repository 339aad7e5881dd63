/*
 * Shown while there is no network; the retry button closes the screen only when an active
 * connection is connected, and otherwise shows the network error toast.
 */
package com.fenvivia.campus.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.fenvivia.campus.R;
import com.fenvivia.campus.utils.ToastUtils;

/**
 * 网络未连接时显示，网络恢复后重试即返回
 */
public class DisconnectedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disconnected);
		findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getActiveNetworkInfo can return null when no network exists, so null and
				// disconnected both count as offline.
				NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					finish();
				} else {
					ToastUtils.showToast(DisconnectedActivity.this, R.string.network_error);
				}
			}
		});
	}
}
