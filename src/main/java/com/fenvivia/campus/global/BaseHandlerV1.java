package com.fenvivia.campus.global;

import android.content.Context;

/**
 * BaseHandler's code table for a BaseActivityV1 (the FragmentActivity twin of BaseActivity).
 */
public class BaseHandlerV1 extends BaseHandler {

    /**
     * ui holder
     */
    protected BaseActivityV1 activity;

    public BaseHandlerV1(BaseActivityV1 baseActivity) {
        // Built on the main thread, like BaseHandler.
        super(null);
        this.activity = baseActivity;
    }

    @Override
    protected void onTaskComplete(int taskId) {
        activity.onTaskComplete(taskId);
    }

    @Override
    protected void onTaskFailure(int code) {
        activity.onTaskFailure(code);
    }

    @Override
    protected Context context() {
        return activity;
    }
}
