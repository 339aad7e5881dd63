/*
 * Opens the app-private preferences file named config once per instance and hands it out;
 * clearConfig removes every key and writes synchronously with commit.
 */
package com.fenvivia.campus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 小配置的读取，所有配置保存在名为config的SharedPreferences中
 *
 */
public class SharedConfig {
	private SharedPreferences shared;

	public SharedConfig(Context context) {
		shared = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
	}

	public SharedPreferences getConfig() {
		return shared;
	}

	public void clearConfig() {
		shared.edit().clear().commit();
	}
}
