package com.fenvivia.campus.activity;

/**
 * 合伙人 的帖子详情
 */
public class BusinessDetailActivity extends CommunityDetailActivity {
    public BusinessDetailActivity() {
        super(4);
    }
}
