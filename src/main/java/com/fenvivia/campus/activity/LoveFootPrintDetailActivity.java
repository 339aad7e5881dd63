package com.fenvivia.campus.activity;

/**
 * 爱情树洞 的帖子详情
 */
public class LoveFootPrintDetailActivity extends CommunityDetailActivity {
    public LoveFootPrintDetailActivity() {
        super(2);
    }
}
