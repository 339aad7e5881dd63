/*
 * Application subclass that builds process-wide state once at start: onCreate stores the
 * application context, builds a SharedConfig from it, initialises preferences, push, crash
 * reporting and the chat helper, and static getters hand these out to the rest of the app. A
 * static block fills a fixed map from mood codes to drawable ids, and getExpressionRes supplies
 * the emoji resource names.
 */
package com.fenvivia.campus;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.fenvivia.campus.applib.controller.DemoHXSDKHelper;
import com.fenvivia.campus.constant.Mood;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.SharedConfig;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用入口：全局的上下文、线程池和配置，启动时初始化推送、聊天和崩溃统计
 */
public class ApplicationSetting extends Application {
	private static Context context;
	/**
	 * Five worker threads shared by the whole app; tasks submitted while all five are busy wait in
	 * the pool's queue.
	 */
	private static final ExecutorService threadPool = Executors.newFixedThreadPool(5);
	private static SharedConfig sharedConfig;
	/**
	 * Filled once in the static block below and read through getMoodExpression.
	 */
	private static final Map<Integer, Integer> moodExpression = new HashMap<Integer, Integer>();

	static {
		moodExpression.put(Mood.HAPPY, R.drawable.mood_happy);
		moodExpression.put(Mood.SWEETY, R.drawable.mood_sweety);
		moodExpression.put(Mood.EXCITEMENT, R.drawable.mood_excitement);
		moodExpression.put(Mood.PEACE, R.drawable.mood_peace);
		moodExpression.put(Mood.LONELY, R.drawable.mood_lonely);
		moodExpression.put(Mood.DEPRESSED, R.drawable.mood_depressed);
		moodExpression.put(Mood.ANGRY, R.drawable.mood_angry);
		moodExpression.put(Mood.SAD, R.drawable.mood_sad);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getContext and getSharedConfig return null until this line and the next have run.
		context = getApplicationContext();
		sharedConfig = new SharedConfig(context);
		PreferenceManage.init();
		JPushInterface.init(context);
		CrashReport.initCrashReport(context);
		new DemoHXSDKHelper().onInit(context);
	}

	public static Context getContext() {
		return context;
	}

	public static ExecutorService getThreadPool() {
		return threadPool;
	}

	public static SharedConfig getSharedConfig() {
		return sharedConfig;
	}

	/** 心情代码对应的图标 */
	public static Map<Integer, Integer> getMoodExpression() {
		return moodExpression;
	}

	/**
	 * 表情名（SmileUtils 的字段名，也是 drawable 名）。现在只有一套表情，调用方传 1，
	 * 再按每页 21 个切成 6 页，所以至少要有 105 个。
	 */
	public static java.util.List<String> getExpressionRes(int page) {
		// Returns 112 names, ee_1 through ee_112 in order; at 21 per page that fills five pages (5
		// × 21 = 105) and leaves 112 − 105 = 7 for a sixth.
		java.util.List<String> reslist = new java.util.ArrayList<String>();
		for (int x = 1; x <= 112; x++) {
			reslist.add("ee_" + x);
		}
		return reslist;
	}
}
