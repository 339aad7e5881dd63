/*
 * Configures the shared community publish screen for CommunityType.SECONDHAND through its
 * constructor argument.
 */
package com.fenvivia.campus.activity;

import com.fenvivia.campus.constant.CommunityType;

/**
 * 在二手交易发帖
 */
public class SaleSecondHandGoodsPublishActivity extends CommunityPublishActivity {
    public SaleSecondHandGoodsPublishActivity() {
        super(CommunityType.SECONDHAND);
    }
}
