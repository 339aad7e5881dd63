/*
 * Configures the shared community publish screen for CommunityType.LOVEFOOTPRINTER through its
 * constructor argument.
 */
package com.fenvivia.campus.activity;

import com.fenvivia.campus.constant.CommunityType;

/**
 * 在爱情树洞发帖
 */
public class LoveFootprintPublishActivity extends CommunityPublishActivity {
    public LoveFootprintPublishActivity() {
        super(CommunityType.LOVEFOOTPRINTER);
    }
}
