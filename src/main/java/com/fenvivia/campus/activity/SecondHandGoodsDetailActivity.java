/*
 * Configures the shared community detail screen for CommunityType.SECONDHAND through its
 * constructor argument.
 */
package com.fenvivia.campus.activity;

import com.fenvivia.campus.constant.CommunityType;

/**
 * 二手交易 的帖子详情
 */
public class SecondHandGoodsDetailActivity extends CommunityDetailActivity {
    public SecondHandGoodsDetailActivity() {
        super(CommunityType.SECONDHAND);
    }
}
