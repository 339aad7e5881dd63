/*
 * Detail screen whose community number is fixed at 0 for the shared detail base.
 */
package com.fenvivia.campus.activity;

/**
 * 附近的动态（推送以 的帖子详情
 */
public class CircleDetailActivity extends CommunityDetailActivity {
    public CircleDetailActivity() {
        super(0);
    }
}
