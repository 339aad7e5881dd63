/*
 * Base activity for screens that run background work and show its results. onCreate binds a
 * BaseHandler to the activity and starts DisconnectedActivity when no network is connected. Work
 * passed to asyncWork runs on the application thread pool and reports back through sendMessage,
 * which queues a task id and result code. BaseHandler decodes that message and calls
 * onTaskComplete or onTaskFailure, which subclasses override. The forward and forwardAndClose
 * overloads build explicit intents, with optional extras, FLAG_ACTIVITY_CLEAR_TOP and transition
 * animations. onResume and onPause report the session to MobclickAgent.
 */
package com.fenvivia.campus.global;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;
import com.fenvivia.campus.ApplicationSetting;
import com.fenvivia.campus.activity.DisconnectedActivity;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.ToastUtils;

import java.util.concurrent.Future;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity {
    /**
     * handler 处理http请求返回的错误信息
     */
    public BaseHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the network check because sendMessage and onDestroy both dereference it;
        // BaseHandler is built on this thread, so its messages are handled here.
        handler = new BaseHandler(this);
        // Swipe-back from the library base class is turned off for every subclass unless one turns
        // it on again.
        this.setSwipeBackEnable(false);
        if (!isNetworkAvailable(this)) {
            forward(DisconnectedActivity.class);
            // When offline, this activity finishes unless the top activity of the running task is
            // one of these three, matched as exact fully qualified class-name strings; a renamed
            // or moved class would no longer be exempt.
            if (!getRunningActivityName().equals("com.fenvivia.campus.activity.MainActivity") && !getRunningActivityName().equals("com.fenvivia.campus.activity.DisconnectedActivity") && !getRunningActivityName().equals("com.fenvivia.campus.activity.StartActivity")) {
                finish();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // 清除handler的callback
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Toast 消息
     *
     * @param message 消息
     */
    protected void toast(String message) {
        ToastUtils.showToast(this, message);
    }

    protected void toast(int id) {
        ToastUtils.showToast(this, id);
    }

    /**
     * 跳转UI
     *
     * @param classObj 跳转Activity的class
     */
    public void forward(Class<?> classObj) {
        // No intent flags are set, so the target's declared launch mode alone decides whether an
        // existing instance is reused.
        Intent intent = new Intent();
        intent.setClass(this, classObj);
        startActivity(intent);
    }

    /**
     * 跳转UI
     *
     * @param classObj 跳转Activity的class
     * @param bundle   携带数据
     */
    public void forward(Class<?> classObj, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, classObj);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 跳到指定的activity
     *
     * @param targetActivity 指定activity
     * @param enterAnim      进入动画
     * @param exitAnim       退出动画
     */
    public void forward(Class<? extends Activity> targetActivity, int enterAnim, int exitAnim) {

        // FLAG_ACTIVITY_CLEAR_TOP: if the target is already in the task, the activities above it
        // are finished and it comes to the front instead of a new copy being stacked.
        Intent intent = new Intent(this, targetActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // overridePendingTransition has to follow startActivity to apply the given enter and exit
        // animations to this transition.
        this.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * @param targetActivity 指定activity
     * @param bundle         传递内容
     * @param enterAnim      进入动画
     * @param exitAnim       退出动画
     */
    public void forward(Class<? extends Activity> targetActivity, Bundle bundle, int enterAnim, int exitAnim) {
        Intent intent = new Intent(this, targetActivity);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * 跳转转UI，并将当前UI结束
     *
     * @param classObj 跳转Activity的class
     */
    public void forwardAndClose(Class<?> classObj) {
        Intent intent = new Intent();
        intent.setClass(this, classObj);
        // finish comes after startActivity, so this screen leaves the back stack and Back from the
        // target does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 跳转UI，并将当前UI结束
     *
     * @param classObj 跳转Activity的class
     * @param bundle   携带数据
     */
    public void forwardAndClose(Class<?> classObj, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, classObj);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 退出activity
     *
     * @param targetActivity 指定activity
     * @param bundle         传递内容
     * @param enterAnim      进入动画
     * @param exitAnim       退出动画
     */
    public void forwardAndClose(Class<? extends Activity> targetActivity, Bundle bundle, int enterAnim, int exitAnim) {
        Intent intent = new Intent(this, targetActivity);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The animation is set before finish, so it applies to the transition started just above.
        overridePendingTransition(enterAnim, exitAnim);
        finish();
    }

    /**
     * 跳到指定activity，并将当前UI结束
     *
     * @param targetActivity 指定activity
     * @param enterAnim      进入动画
     * @param exitAnim       退出动画
     */
    public void forwardAndClose(Class<? extends Activity> targetActivity, int enterAnim, int exitAnim) {

        Intent intent = new Intent(this, targetActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.overridePendingTransition(enterAnim, exitAnim);
        finish();
    }

    /**
     * 发送消息给handler
     *
     * @param taskId 任务Id
     * @param code   消息码
     */
    public void sendMessage(int taskId, int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("taskId", taskId);
        // msg.obj carries the code boxed as an Integer, and the data bundle carries the task id
        // under "taskId"; BaseHandler.handleMessage reads exactly these two, so both must be set.
        Message msg = new Message();
        msg.obj = code;
        msg.setData(bundle);
        // Queued to the handler's (main) thread, so onTaskComplete or onTaskFailure runs there even
        // when called from a pool thread of asyncWork, and onDestroy drops what is still queued.
        handler.sendMessage(msg);
    }

    /**
     * 提交一个异步任务
     *
     * @param runnable 需要异步执行的任务
     * @return 返回task, 可以取消异步任务
     */
    public static Future<?> asyncWork(Runnable runnable) {
        // Static, so it needs no activity instance; the runnable runs on a pool thread, must not
        // touch views, and reports its result through sendMessage.
        return ApplicationSetting.getThreadPool().submit(runnable);
    }

    /**
     * Empty hook that BaseHandler calls on the main thread with the task id for
     * CODE_SUCCESS_NO_DATA_BACK and CODE_SUCCESS_DATABACK.
     */
    public void onTaskComplete(int taskIdentify) {

    }

    /**
     * Empty hook that BaseHandler calls with the raw code for any code it has no toast for; the
     * task id is not passed.
     */
    public void onTaskFailure(int errorType) {

    }

    /**
     * True only for LOCATION_VERIFY or VERIFIED; the stored state is read once per comparison.
     */
    public boolean isVerified() {
        boolean isVerify = (PreferenceManage.getUserVerifyState() == VerifyState.LOCATION_VERIFY
                || PreferenceManage.getUserVerifyState() == VerifyState.VERIFIED);
        return isVerify;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause, so analytics records each visible period of every
        // subclass.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public String getRunningActivityName() {
        // Asks for the single most recent task and returns the class name of its top activity;
        // from Android 5.0, getRunningTasks is limited to a subset that includes the caller's own
        // tasks.
        String runningActivity = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName();

        return runningActivity;
    }


    /**
     * Returns true at the first entry whose state is CONNECTED, and false when there is no
     * ConnectivityManager, the array is null or empty, or no entry is connected. Example: for
     * [WIFI DISCONNECTED, MOBILE CONNECTED] it prints state and type for index 0 and index 1, then
     * returns true at index 1.
     */
    public boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    System.out.println(i + "===状态===" + networkInfo[i].getState());
                    System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
                    // 判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
