/*
 * About screen: it shows the installed version name with a "v" prefix, and its two rows open the
 * version-notes and feature-introduction screens with a right-to-left slide.
 */
package com.fenvivia.campus.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.global.BaseActivity;

/**
 * 关于我们：当前版本号，入口到版本说明和功能介绍
 */
@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {
    @ViewInject(R.id.tv_version)
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Registered so that App.exit closes this screen along with the rest.
        App.getInstance().addActivity(this);
        setSwipeBackEnable(true);
        try {
            // Looks up this app's own package; flags 0 requests no extra package details beyond
            // the basic info.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText("v" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure only the stack trace is logged, and the version text keeps whatever the
            // layout gave it.
            e.printStackTrace();
        }
    }

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.ll_current_version)
    public void currentVersion(View v) {
        forward(CurrentVersion.class, R.anim.in_rightleft, R.anim.out_leftright);
    }

    @OnClick(R.id.ll_function)
    public void functionIntroduced(View v) {
        forward(FunctionIntroducedActivity.class, R.anim.in_rightleft, R.anim.out_leftright);
    }
}
