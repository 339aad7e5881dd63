/*
 * Handler owned by a BaseActivity that decodes the messages built by BaseActivity.sendMessage.
 * Each message carries an Integer result code in obj and a task id in its data bundle. The two
 * success codes pass the task id to the activity's onTaskComplete. Each listed error code only
 * shows a string-resource toast. Any other code goes to the activity's onTaskFailure. Because the
 * handler is built in the activity's onCreate, decoding and the callbacks run on that activity's
 * thread.
 */
package com.fenvivia.campus.global;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.utils.ToastUtils;

public class BaseHandler extends Handler {

    /**
     * ui holder
     */
    protected BaseActivity ui;

    public BaseHandler(BaseActivity baseActivity) {
        // super() with no Looper binds the handler to the Looper of the constructing thread, which
        // is the thread running BaseActivity.onCreate.
        super();
        // Keeps the activity itself; BaseActivity.onDestroy removes queued messages, so none are
        // handled after it is destroyed.
        this.ui = baseActivity;
    }

    /**
     * Precondition: msg.obj must be an Integer, since a null obj throws NullPointerException on
     * unboxing and any other type a ClassCastException. Example: obj NOT_REGEST shows the
     * not_regist toast and calls no hook, while obj CODE_SUCCESS_DATABACK with taskId set calls
     * ui.onTaskComplete(taskId).
     */
    @Override
    public void handleMessage(Message msg) {
        int code = (Integer) msg.obj;
        // Bundle.getInt yields 0 when no "taskId" entry is present.
        int taskId = msg.getData().getInt("taskId");

        // Case labels must be distinct compile-time constants, so two ResponseCode values that
        // were equal would not compile.
        switch (code) {
            // Codes that show a toast stop here: the activity's onTaskFailure is not called for
            // them, and the task id is not used.
            case ResponseCode.UNKNOWN_ERROR:
                toast(R.string.network_error);
                break;
            case ResponseCode.CODE_SUCCESS_NO_DATA_BACK:
                onTaskComplete(taskId);
                break;
            case ResponseCode.CODE_SUCCESS_DATABACK:
                onTaskComplete(taskId);
                break;
            case ResponseCode.NOT_REGEST:
                toast(R.string.not_regist);
                break;
            case ResponseCode.VERIFICATION_CODE_ERROR:
                toast(R.string.code_error);
                break;
            case ResponseCode.CERTIFICATION_FAILURE:
                toast(R.string.certification_failure);
                break;
            case ResponseCode.SEND_VERIFICATION_OVERDUE:
                toast(R.string.send_code_failure);
                break;
            case ResponseCode.REPEAT_PHONE:
                toast(R.string.repeat_phone);
                break;
            case ResponseCode.VERIFICATION_CODE_OVERDUE:
                toast(R.string.code_expire);
                break;
            case ResponseCode.INCOMPLETE_REQUEST:
                toast(R.string.request_params_invalid);
                break;
            case ResponseCode.PHONE_NUMBER_DIGITS_ERROR:
                toast(R.string.phone_error);
                break;
            case ResponseCode.UNKNIOWN_CLIENT_REQUEST:
                toast(R.string.unknown_request);
                break;
            case ResponseCode.OPERATION_FAILURE:
                toast(R.string.operate_error);
                break;
            // Shares the phone_error message with PHONE_NUMBER_DIGITS_ERROR, so the user sees the
            // same text for both codes.
            case ResponseCode.PHONE_NUMBER_FORMAT_ERROR:
                toast(R.string.phone_error);
                break;
            case ResponseCode.UPLOAD_TOO_LARGE:
                toast(R.string.upload_image_too_large);
                break;
            case ResponseCode.UPLOAD_FILE_REPEAT:
                toast(R.string.upload_image_repeat);
                break;
            case ResponseCode.PICTURE_FORMAT_ERROR:
                toast(R.string.image_invalid);
                break;
            case ResponseCode.UPLOAD_ERROR:
                toast(R.string.upload_image_error);
                break;
            case ResponseCode.REQUEST_VERSION_ERROR:
                toast(R.string.request_version_error);
                break;
            case ResponseCode.USER_NOT_EXIST_ERROR:
                toast(R.string.user_not_exist_error);
                break;
            case ResponseCode.USER_IN_BLACK_ERROR:
                toast(R.string.user_in_black_error);
                break;
            case ResponseCode.SEVER_EXCEPTION_ERROR:
                toast(R.string.sever_exception_error);
                break;
            case ResponseCode.USER_IN_LIKE_ERROR:
                toast(R.string.user_in_like_error);
                break;
            case ResponseCode.USER_NOT_IN_BLACK_ERROR:
                toast(R.string.user_not_in_black_error);
                break;
            case ResponseCode.USER_NOT_IN_LIKE_ERROR:
                toast(R.string.user_not_in_like_error);
                break;
            case ResponseCode.HAS_VERIFIED:
                toast(R.string.has_verify);
                break;
            case ResponseCode.SCHOOL_EXISTING:
                toast(R.string.school_exist);
                break;
            case ResponseCode.OTHER_USER_NOT_VERIFY:
                toast(R.string.other_user_not_verify);
                break;
            case ResponseCode.NOT_SEARCH_COMMENT_CIRCLE_ID:
                toast(R.string.not_search_comment_circle_id);
                break;
            case ResponseCode.CIRCLE_ID_NOT_EXIST:
                toast(R.string.circle_id_not_exist);
                break;
            case ResponseCode.HAVE_BEEN_FRIEND:
                toast(R.string.have_been_friend);
                break;
            case ResponseCode.HAVE_PRAISED:
                toast(R.string.have_praised);
                break;
            case ResponseCode.WRITE_TO_ABOUT_FAILURE:
                toast(R.string.write_to_about_failure);
                break;
            case ResponseCode.CANT_MAKEFRIEND_WITHYOURSELF:
                toast(R.string.cant_makefriend_withyourself);
                break;
            case ResponseCode.NO_FRIENDSHIP:
                toast(R.string.no_friendship);
                break;
            case ResponseCode.WRITE_TO_ASKFRIEND_FAILURE:
                toast(R.string.write_to_askfriend_failure);
                break;
            case ResponseCode.COMMUNITYID_ONLY_SIX:
                toast(R.string.communityid_only_six);
                break;
            case ResponseCode.HAS_SCORED:
                toast(R.string.has_scored);
                break;
            case ResponseCode.NO_CAMPAIGNID:
                toast(R.string.no_campaignid);
                break;
            case ResponseCode.NO_TRAININGID:
                toast(R.string.no_trainingid);
                break;
            case ResponseCode.VIOLATION_OPERATION:
                toast(R.string.violation_operation);
                break;
            case ResponseCode.HAS_BEEN_NEWEST:
                toast(R.string.has_been_newest);
                break;
            // Every code not listed above reaches the activity with only the code, not the task
            // id.
            default:
                onTaskFailure(code);
                break;
        }
    }

    /**
     * Protected, so a subclass can override how a success reaches the activity.
     */
    protected void onTaskComplete(int taskId) {
        ui.onTaskComplete(taskId);
    }

    /**
     * Protected, so a subclass can override how an unlisted code reaches the activity.
     */
    protected void onTaskFailure(int code) {
        ui.onTaskFailure(code);
    }

    /** 显示提示的界面 */
    protected Context context() {
        // Returns the owning activity, so toasts use the activity as their context unless a
        // subclass overrides this.
        return ui;
    }

    private void toast(int id) {
        // Any exception from showing the toast is caught and its stack trace printed, so it never
        // propagates out of handleMessage.
        try {
            ToastUtils.showToast(context(), id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
