package com.fenvivia.campus.activity;

/**
 * 在二手交易发帖
 */
public class SaleSecondHandGoodsPublishActivity extends CommunityPublishActivity {
    public SaleSecondHandGoodsPublishActivity() {
        super(6);
    }
}
