package com.fenvivia.campus.global;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenvivia.campus.ApplicationSetting;
import com.fenvivia.campus.R;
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
        // Handled on the caller's thread, as in BaseActivity: onTaskComplete may run on a pool thread.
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
        return PreferenceManage.getUserVerifyState() == 1
                || PreferenceManage.getUserVerifyState() == 3;
    }

    /**
     * BaseHandler's code table for a fragment.
     */
    public static class BaseUiHandler extends Handler {

        protected BaseUiFragment ui;

        public BaseUiHandler(BaseUiFragment fragment) {
            super();
            this.ui = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            int code = (Integer) msg.obj;
            int taskId = msg.getData().getInt("taskId");

            switch (code) {
                case 100:
                    toast(R.string.network_error);
                    break;
                case 200:
                case 201:
                    ui.onTaskComplete(taskId);
                    break;
                case 401:
                    toast(R.string.not_regist);
                    break;
                case 403:
                    toast(R.string.code_error);
                    break;
                case 402:
                    toast(R.string.certification_failure);
                    break;
                case 405:
                    toast(R.string.send_code_failure);
                    break;
                case 406:
                    toast(R.string.repeat_phone);
                    break;
                case 404:
                    toast(R.string.code_expire);
                    break;
                case 407:
                    toast(R.string.request_params_invalid);
                    break;
                case 408:
                case 409:
                    toast(R.string.phone_error);
                    break;
                case 500:
                    toast(R.string.unknown_request);
                    break;
                case 400:
                    toast(R.string.operate_error);
                    break;
                case 410:
                    toast(R.string.upload_image_too_large);
                    break;
                case 412:
                    toast(R.string.upload_image_repeat);
                    break;
                case 411:
                    toast(R.string.image_invalid);
                    break;
                case 413:
                    toast(R.string.upload_image_error);
                    break;
                case 417:
                    toast(R.string.request_version_error);
                    break;
                case 418:
                    toast(R.string.user_not_exist_error);
                    break;
                case 420:
                    toast(R.string.user_in_black_error);
                    break;
                case 419:
                    toast(R.string.sever_exception_error);
                    break;
                case 422:
                    toast(R.string.user_in_like_error);
                    break;
                case 421:
                    toast(R.string.user_not_in_black_error);
                    break;
                case 423:
                    toast(R.string.user_not_in_like_error);
                    break;
                case 416:
                    toast(R.string.has_verify);
                    break;
                case 415:
                    toast(R.string.school_exist);
                    break;
                case 424:
                    toast(R.string.other_user_not_verify);
                    break;
                case 426:
                    toast(R.string.not_search_comment_circle_id);
                    break;
                case 425:
                    toast(R.string.circle_id_not_exist);
                    break;
                case 427:
                    toast(R.string.have_been_friend);
                    break;
                case 428:
                    toast(R.string.have_praised);
                    break;
                case 429:
                    toast(R.string.write_to_about_failure);
                    break;
                case 430:
                    toast(R.string.cant_makefriend_withyourself);
                    break;
                case 431:
                    toast(R.string.no_friendship);
                    break;
                case 432:
                    toast(R.string.write_to_askfriend_failure);
                    break;
                case 433:
                    toast(R.string.communityid_only_six);
                    break;
                case 434:
                    toast(R.string.has_scored);
                    break;
                case 435:
                    toast(R.string.no_campaignid);
                    break;
                case 436:
                    toast(R.string.no_trainingid);
                    break;
                case 437:
                    toast(R.string.violation_operation);
                    break;
                case 202:
                    toast(R.string.has_been_newest);
                    break;
                default:
                    ui.onTaskFailure(code);
                    break;
            }
        }

        /**
         * Any exception from showing the toast (a detached fragment has no activity) is printed and
         * swallowed, as in BaseHandler.
         */
        private void toast(int id) {
            try {
                ToastUtils.showToast(ui.getActivity(), id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
