package com.fenvivia.campus.global;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.fenvivia.campus.ApplicationSetting;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.ToastUtils;

import java.util.concurrent.Future;

/**
 * Fragment twin of BaseActivity: async work on the app pool, results reported through a handler
 * that turns the result code into onTaskComplete, onTaskFailure or a toast.
 */
public class BaseUiFragment extends Fragment {
    /**
     * handler 处理http请求返回的错误信息
     */
    public BaseUiHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built on the main thread, so postDelayed runs there.
        handler = new BaseUiHandler(this);
    }

    @Override
    public void onDestroy() {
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
        ToastUtils.showToast(getActivity(), message);
    }

    protected void toast(int id) {
        ToastUtils.showToast(getActivity(), id);
    }

    /**
     * 跳转UI
     *
     * @param classObj 跳转Activity的class
     */
    public void forward(Class<?> classObj) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), classObj);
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
        intent.setClass(getActivity(), classObj);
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
        Intent intent = new Intent(getActivity(), targetActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().overridePendingTransition(enterAnim, exitAnim);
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
        msg.obj = code;
        msg.setData(bundle);
        // Handled on the caller's thread: onTaskComplete may run on a pool thread.
        handler.handleMessage(msg);
    }

    /**
     * 提交一个异步任务
     *
     * @param runnable 需要异步执行的任务
     * @return 返回task, 可以取消异步任务
     */
    public static Future<?> asyncWork(Runnable runnable) {
        return ApplicationSetting.getThreadPool().submit(runnable);
    }

    public void onTaskComplete(int taskIdentify) {

    }

    public void onTaskFailure(int errorType) {

    }

    public boolean isVerified() {
        // 认证状态 1 或 3 才算已认证
        return PreferenceManage.getUserVerifyState() == VerifyState.LOCATION_VERIFY
                || PreferenceManage.getUserVerifyState() == VerifyState.VERIFIED;
    }

    /**
     * BaseHandler's code table for a fragment.
     */
    public static class BaseUiHandler extends BaseHandler {

        protected BaseUiFragment fragment;

        public BaseUiHandler(BaseUiFragment fragment) {
            super(null);
            this.fragment = fragment;
        }

        @Override
        protected void onTaskComplete(int taskId) {
            fragment.onTaskComplete(taskId);
        }

        @Override
        protected void onTaskFailure(int code) {
            fragment.onTaskFailure(code);
        }

        @Override
        protected Context context() {
            return fragment.getActivity();
        }
    }
}
