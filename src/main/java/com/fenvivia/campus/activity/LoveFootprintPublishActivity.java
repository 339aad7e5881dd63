package com.fenvivia.campus.activity;

/**
 * 在爱情树洞发帖
 */
public class LoveFootprintPublishActivity extends CommunityPublishActivity {
    public LoveFootprintPublishActivity() {
        super(2);
    }
}
