/*
 * Configures the shared community detail screen for CommunityType.LOVEFOOTPRINTER through its
 * constructor argument.
 */
package com.fenvivia.campus.activity;

import com.fenvivia.campus.constant.CommunityType;

/**
 * 爱情树洞 的帖子详情
 */
public class LoveFootPrintDetailActivity extends CommunityDetailActivity {
    public LoveFootPrintDetailActivity() {
        super(CommunityType.LOVEFOOTPRINTER);
    }
}
