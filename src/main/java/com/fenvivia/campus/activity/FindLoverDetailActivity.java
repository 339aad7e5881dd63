package com.fenvivia.campus.activity;

/**
 * 找对象 的帖子详情
 */
public class FindLoverDetailActivity extends CommunityDetailActivity {
    public FindLoverDetailActivity() {
        super(3);
    }
}
