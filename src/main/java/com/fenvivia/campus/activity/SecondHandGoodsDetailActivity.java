package com.fenvivia.campus.activity;

/**
 * 二手交易 的帖子详情
 */
public class SecondHandGoodsDetailActivity extends CommunityDetailActivity {
    public SecondHandGoodsDetailActivity() {
        super(6);
    }
}
