/*
 * Base FragmentActivity with the same background-work, navigation and analytics support as
 * BaseActivity. onCreate creates a BaseHandlerV1 bound to this activity and starts
 * DisconnectedActivity when no network is connected. asyncWork submits runnables to the
 * application thread pool. sendMessage queues a message carrying a task id and result code on the
 * handler. onTaskComplete and onTaskFailure are empty hooks for subclasses. The navigation helpers
 * build explicit intents with optional extras, FLAG_ACTIVITY_CLEAR_TOP and animations, and
 * onResume and onPause report to MobclickAgent.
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
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;
import com.fenvivia.campus.ApplicationSetting;
import com.fenvivia.campus.activity.DisconnectedActivity;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.ToastUtils;

import java.util.concurrent.Future;

public class BaseActivityV1 extends FragmentActivity {
    /**
     * handler 处理http请求返回的错误信息
     */
    public BaseHandlerV1 handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first because sendMessage and onDestroy dereference it; there is no swipe-back
        // call here because FragmentActivity has no such setting.
        handler = new BaseHandlerV1(this);
        if (!isNetworkAvailable(this)) {
            forward(DisconnectedActivity.class);
            // Offline, the activity still finishes unless the task's top activity has one of these
            // three fully qualified class names, compared as exact strings.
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
        // Without flags, the target's declared launch mode alone governs whether an existing
        // instance is reused.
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

        Intent intent = new Intent(this, targetActivity);
        // With FLAG_ACTIVITY_CLEAR_TOP, an instance of the target already in the task is brought
        // forward and everything above it is finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Must follow startActivity to apply the enter and exit animations to this transition.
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
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // finish runs after startActivity, so the target is already launching when this screen
        // leaves the back stack.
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
        Message msg = new Message();
        // The code is boxed into obj and the task id goes into the data bundle under "taskId";
        // both are needed by whatever reads the message.
        msg.obj = code;
        msg.setData(bundle);
        // Queued to the handler's (main) thread, so the result callbacks run there whatever thread
        // called this, and onDestroy drops what is still queued.
        handler.sendMessage(msg);
    }

    /**
     * 提交一个异步任务
     *
     * @param runnable 需要异步执行的任务
     * @return 返回task, 可以取消异步任务
     */
    public static Future<?> asyncWork(Runnable runnable) {
        // Static and instance-free; the runnable runs on a pool thread, so it must not touch views
        // and should report back through sendMessage.
        return ApplicationSetting.getThreadPool().submit(runnable);
    }

    /**
     * Empty by default; subclasses override it to react to a completed task id.
     */
    public void onTaskComplete(int taskIdentify) {

    }

    /**
     * Empty by default; subclasses override it to react to a failure code.
     */
    public void onTaskFailure(int errorType) {

    }

    public boolean isVerified() {
        // True only for LOCATION_VERIFY or VERIFIED, reading the stored state once per comparison.
        boolean isVerify = (PreferenceManage.getUserVerifyState() == VerifyState.LOCATION_VERIFY
                || PreferenceManage.getUserVerifyState() == VerifyState.VERIFIED);
        return isVerify;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so each visible period is reported.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public String getRunningActivityName() {
        // Returns the top activity class name of the most recent task; from Android 5.0 the list
        // is limited to a subset that includes the caller's own tasks.
        String runningActivity = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName();

        return runningActivity;
    }


    /**
     * Scans every NetworkInfo, printing index, state and type, and returns true at the first
     * CONNECTED entry; a missing manager, a null or empty array, or no connected entry gives
     * false.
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
