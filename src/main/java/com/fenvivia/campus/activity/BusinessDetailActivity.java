/*
 * Detail screen for posts of the business community, fixing that community number for the shared
 * detail base.
 */
package com.fenvivia.campus.activity;

import com.fenvivia.campus.constant.CommunityType;

/**
 * 合伙人 的帖子详情
 */
public class BusinessDetailActivity extends CommunityDetailActivity {
    public BusinessDetailActivity() {
        super(CommunityType.BUSINESS);
    }
}
