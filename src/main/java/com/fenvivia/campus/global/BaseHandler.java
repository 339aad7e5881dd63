package com.fenvivia.campus.global;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenvivia.campus.R;
import com.fenvivia.campus.utils.ToastUtils;

/**
 * Turns a numeric result code into a callback or a toast on its BaseActivity.
 */
public class BaseHandler extends Handler {

    /**
     * ui holder
     */
    protected BaseActivity ui;

    public BaseHandler(BaseActivity baseActivity) {
        // The no-arg Handler constructor binds to the calling thread's Looper, so this must be
        // built on a thread that has one.
        super();
        this.ui = baseActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be an Integer. A missing obj fails the unboxing. A missing "taskId" reads
        // as 0.
        int code = (Integer) msg.obj;
        int taskId = msg.getData().getInt("taskId");

        switch (code) {
            case 100:
                toast(R.string.network_error);
                break;
            // 200 and 201 are both success and pass the task id on.
            case 200:
                onTaskComplete(taskId);
                break;
            case 201:
                onTaskComplete(taskId);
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
                // 408 and 409 show the same message.
                toast(R.string.phone_error);
                break;
            case 500:
                toast(R.string.unknown_request);
                break;
            case 400:
                toast(R.string.operate_error);
                break;
            case 409:
                toast(R.string.phone_error);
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
            // 202 is not treated as success. It only shows a toast, and onTaskComplete is not
            // called.
            case 202:
                toast(R.string.has_been_newest);
                break;
            // Unlisted codes go to onTaskFailure with the code itself, not the task id.
            default:
                onTaskFailure(code);
                break;
        }
    }

    protected void onTaskComplete(int taskId) {
        ui.onTaskComplete(taskId);
    }

    protected void onTaskFailure(int code) {
        ui.onTaskFailure(code);
    }

    /** 显示提示的界面 */
    protected Context context() {
        return ui;
    }

    /**
     * Any exception from showing the toast is printed and swallowed so the message handling
     * finishes.
     */
    private void toast(int id) {
        try {
            ToastUtils.showToast(context(), id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
