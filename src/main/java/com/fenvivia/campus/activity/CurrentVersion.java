/*
 * Shows the installed app's version and the server's release notes for it. onCreate reads the
 * version code and name from the package manager and, only when that lookup succeeds, calls init.
 * init shows a loading dialog and queries the version service on a worker thread. On success, the
 * result is stored in the version field and reported as GET_CURRENT_VERSION_CONTENT for
 * onTaskComplete to display. On failure, fallback text is written straight onto the UI thread.
 */
package com.fenvivia.campus.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.Version;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.StringUtil;
import com.fenvivia.campus.view.progress.KyLoadingBuilder;

@ContentView(R.layout.activity_current_version)
public class CurrentVersion extends BaseActivity {

    @ViewInject(R.id.tv_current_versionContent)
    TextView tv_current_versionContent;//版本更新内容
    @ViewInject(R.id.tv_versionCode)
    TextView tv_versionCode;
    @ViewInject(R.id.tv_versionName)
    TextView tv_versionName;
    @ViewInject(R.id.tv_versionTime)
    TextView tv_versionTime;

    /**
     * Written by the worker in init and read in onTaskComplete; it is non-null only after a
     * successful request.
     */
    private Version version;
    private String versionName = "";
    private int versionCode;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(CurrentVersion.this);
        App.getInstance().addActivity(this);
        setSwipeBackEnable(true);
        context = this;
        // Both values come from the same package lookup, so one failure skips both assignments and
        // the call to init.
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            init();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = 1;
            versionName = "1.0";
        }
    }

    private void init() {

        final KyLoadingBuilder kbuilder = new KyLoadingBuilder(this);
        kbuilder.setIcon(R.drawable.loading);
        kbuilder.setOutsideTouchable(false);
        kbuilder.show();
        asyncWork(new Runnable() {
            @Override
            public void run() {
                // Hides the loading dialog 300 ms after the worker starts, whether or not the
                // request has finished by then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        kbuilder.dismiss();
                    }
                }, 300);

                try {
                    // The installed version code is sent, and the reply is used as this version's
                    // release information.
                    version = BaseService.getAppService().getVersion(versionCode);
                    sendMessage(TaskId.GET_CURRENT_VERSION_CONTENT, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    // The error is not passed to onTaskComplete; the fallback name, the
                    // "v"-prefixed local version name and the placeholder notes are set directly
                    // on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast("没有当前版本信息!");
                            tv_versionName.setText("你好大学");
                            tv_versionCode.setText("v" + versionName);
                            tv_current_versionContent.setText("暂无更新内容。");
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onTaskComplete(final int taskId) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (taskId == TaskId.GET_CURRENT_VERSION_CONTENT) {

                    // The release notes are parsed as HTML, so markup in the server's text is
                    // rendered rather than shown as plain characters.
                    tv_current_versionContent.setText(Html.fromHtml(version.getLog()));
                    tv_versionCode.setText(version.getVersion_name());
                    tv_versionTime.setText(StringUtil.parseTime(version.getTime()));
                }
            }
        });
    }


    @OnClick(R.id.backNew)
    private void back(View v) {
        finish();
    }

}
