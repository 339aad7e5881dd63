/*
 * Agency detail screen. It reads the agency id from the intent, wires the back button and adds the
 * upper and lower fragments once, when the screen is first created.
 */
package com.fenvivia.campus.activity;

import android.os.Bundle;
import android.view.View;

import com.fenvivia.campus.R;
import com.fenvivia.campus.fragment.TrainingAgencyDetailFragmentBelow;
import com.fenvivia.campus.fragment.TrainingAgencyDetailFragmentUpper;
import com.fenvivia.campus.global.BaseActivityV1;

/**
 * 培训机构详情
 * 上半部分为机构信息，下半部分为机构主页和课程；两个 fragment 都读取 businessId。
 * 由 CourseDetailActivity 以 "agency_id" 打开。
 */
public class TrainingAgencyDetailActivity extends BaseActivityV1 {
    public static final String AGENCY_ID = "agency_id";
    /**
     * 机构编号，两个 fragment 用它请求机构详情和课程列表
     */
    public int businessId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainingagency_detail);
        // Defaults to 0 when the extra is missing, and the fragments then make their requests with
        // id 0.
        businessId = getIntent().getIntExtra(AGENCY_ID, 0);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On recreation the fragment manager restores both fragments itself; adding them again
        // would stack duplicates in each container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.agency_upper, new TrainingAgencyDetailFragmentUpper())
                    .add(R.id.agency_below, new TrainingAgencyDetailFragmentBelow())
                    .commit();
        }
    }
}
