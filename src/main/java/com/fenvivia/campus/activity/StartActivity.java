/*
 * Runs the splash-screen start sequence as a chain of steps on the main thread: a fade-in on the
 * root view, a background version check, then the welcome screen, the login screen or an automatic
 * login, and finally the main screen. Steps are passed on through myHandler messages delayed by
 * DELAY_TIME and through task ids handled in onTaskComplete. Fields written on worker threads
 * (needFocusUpdate, user, authUserInfo) are read later on the main thread. The version saved
 * during the check is the one automatic login sends, so the check runs before launch.
 */
package com.fenvivia.campus.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.jpush.android.api.JPushInterface;

import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.AuthUserInfo;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.LocaleService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.ImageLoader;
import com.fenvivia.campus.utils.PreferenceManage;

/*
 * 应用启动控制
 * 1．	版本检查：检查是否需要强制更新
需要：进入登录界面并提示强制更新
不需要：向下执行
2．	检查是否首次打开应用
是：清除图片缓存并显示欢迎界面
否：跳过欢迎界面直接进行下一步
3．	判断是否自动登录
是：使用保存的账号进行登录
否：打开登录界面进行用户登录操作
4．    登录结果
成功：保存用户信息并进入主界面
失败：进入登录界面
 */
public class StartActivity extends BaseActivity {
	
	private View root;
	private Context context;
	private static final int MSG_READY = 1; //准备就绪
	private static final int MSG_LAUNCH = 2; //启动
	/**
	 * Set by the worker thread in checkUpdate and read in onTaskComplete for TaskId.UPDATE; it
	 * stays false when the update service throws, because the assignment is skipped.
	 */
	private boolean needFocusUpdate;
	/**
	 * Milliseconds waited before each handler step, once after the fade-in and once after the
	 * version check.
	 */
	private static int DELAY_TIME = 200; 
	private Animation inAnim;
	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to the
	 * main looper and checkUpdate and launch start on the UI thread.
	 */
	public Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == MSG_READY) {
				checkUpdate();
			} else if (msg.what == MSG_LAUNCH) {
				launch();
			}
		}
	};
	
	// 是否需要强制更新
	private void checkUpdate()
	{
		// from Start to Launch
		asyncWork(new Runnable()
		{
			@Override
			public void run()
			{
				Log.e("++++++++++", "2");
				try
				{
					String nowVersion = null;
					try
					{
						//获取当前版本
						nowVersion = context.getPackageManager().getPackageInfo(
								context.getPackageName(), 0).versionName;
					}
					catch (Exception e)
					{
						Log.e("--zy--", "get Version failed！ " + e.toString());
						//获取失败
						nowVersion = "1.3";
					}
					// Saved before the update check so doLogin can later send it even if the check
					// throws.
					PreferenceManage.setVersion(nowVersion);
					// 检查是否需要强制更新
					needFocusUpdate = BaseService.getUpdateService().update(nowVersion);
					Log.e("++++++++++", "3");
					// 任务12：版本检查
					sendMessage(TaskId.UPDATE, ResponseCode.CODE_SUCCESS_DATABACK);
				}
				catch (MyException e)
				{
					sendMessage(TaskId.UPDATE, e.getCode());
				}
			}
		});
	}
	//登录
	private void doLogin()
	{
		// With an empty saved account no login is started; the login screen opens instead.
		if (!TextUtils.isEmpty(phone) )
		{
			asyncWork(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						user = BaseService.getCustomService().login(phone,PreferenceManage.getVersion());
						// Runs only after login returned a user; a MyException from either call
						// skips the success message and leaves user null.
						authUserInfo = BaseService.getAuthenService().getAuthUserInfo(user.getId());
						// 任务1：登录
						sendMessage(TaskId.LOGIN, ResponseCode.CODE_SUCCESS_DATABACK);
					}
					catch (MyException e)
					{
						e.printStackTrace();
						user = null;
						sendMessage(TaskId.LOGIN, e.getCode());
					// On failure the login screen opens, as it does when no account is saved.
					forwardAndClose(LoginActivity.class,R.anim.alpha_in,R.anim.alpha_out);
					}
				}
			});
		}
		else
		{
			forwardAndClose(LoginActivity.class,R.anim.alpha_in,R.anim.alpha_out);
		}
	}
	
	private void doHuanXinLogin() {
		/*
		 * 登录成功后,保存用户相关信息
		 */
		savePreferences(phone, user);
		/*
		 *	进入主应用 
		 */
		forwardAndClose(MainActivity.class,R.anim.alpha_in,R.anim.alpha_out);
		finish();
	}

	private String phone;
	private User user;
	private AuthUserInfo authUserInfo;
	
	private void init() {
		inAnim = AnimationUtils.loadAnimation(context, R.anim.activity_begin_alpha);
		inAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The start chain begins only when the fade-in finishes; MSG_READY then triggers
				// checkUpdate after DELAY_TIME.
				myHandler.sendEmptyMessageDelayed(MSG_READY, DELAY_TIME);
			}
		});
		root.startAnimation(inAnim);
		
	}
	
	private void launch() {
		//判断是否为首次打开
		boolean isFirst = PreferenceManage.getFirstOpenApp();
		// On first open the image cache is cleared and the welcome screen is shown, and neither
		// login path runs.
		if(isFirst){
			//删除缓存
			new ImageLoader(this).clearCache();
			forwardAndClose(WelcomeActivity.class, R.anim.in_rightleft,R.anim.out_leftright);
		}else{
			boolean isAutoLogin = PreferenceManage.getAutoLogin();
			if(isAutoLogin){
				//自动登录
				phone = PreferenceManage.getUser();
				doLogin();					
			}else{
				forwardAndClose(LoginActivity.class,R.anim.alpha_in,R.anim.alpha_out);
			}
		}
	}
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			context = getApplicationContext();
		} catch (Exception e) {
		}
		// Inflated without a parent, so layout params on the layout's root element are ignored;
		// root is kept so init can animate it.
		root = LayoutInflater.from(context).inflate(R.layout.start, null);
		setContentView(root);
		Log.d("--zy--", "StartActivity onCreate() !  which ============ ");
		init();
	}
	@Override
	protected void onPause() {
		super.onPause();
		try{
			// A JPush failure is only logged, so the rest of the lifecycle call still completes.
			JPushInterface.onPause(this);
		}catch(Exception e){
			e.printStackTrace();
			Log.d("--zy--", "JPUSH onPause FAILED!");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		try{
			JPushInterface.onResume(this);
		}catch(Exception e){
			e.printStackTrace();
			Log.d("--zy--", "JPUSH onResume FAILED!");
		}
	}
	
	/**
	 * 回调处理
	 * @param taskId 任务id
	 */
	@Override
	public void onTaskComplete(int taskId) {
		if(taskId==TaskId.UPDATE)
		{
			// A forced update skips launch entirely: the login screen receives needForceUpdate,
			// and CLEAR_TOP removes activities above an existing LoginActivity in the task.
			if (needFocusUpdate)
			{
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("needForceUpdate", true);
				// 清除此任务前面的Activity
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				finish();
			}
			else
			{
				myHandler.sendEmptyMessageDelayed(MSG_LAUNCH, DELAY_TIME);
			}
		}
		// doHuanXinLogin relies on user having been set by the worker in doLogin.
		if(taskId==TaskId.LOGIN){
			doHuanXinLogin();
		}
	}
	
	/**
	 * 在保存登录成功后的用户信息到本地
	 * 
	 * @param phone
	 *            当前登录的账户
	 * @param user
	 *            查询到的用户信息
	 */
	private void savePreferences(String phone, User user) {
		PreferenceManage.setAutoLogin(true);
		// 保存当前登陆的账户
		PreferenceManage.setUser(phone);
		PreferenceManage.setUserId(user.getId());
		// Without auth info the verify state defaults to NOT_VERIFY.
		PreferenceManage.setUserVerifyState(authUserInfo!=null?authUserInfo.getAuth_state():VerifyState.NOT_VERIFY);

		try {
			// A failure here only shows a toast; the move to MainActivity in doHuanXinLogin still
			// happens.
			LocaleService.getUserInfoDao().saveUserInfo(user);
		} catch (Exception e) {
			toast("保存用户失败");
		}
		
	}
}
