package com.fenvivia.campus.activity;

/**
 * 在男神女神发帖
 */
public class TemperamentPublishActivity extends CommunityPublishActivity {
    public TemperamentPublishActivity() {
        super(1);
    }
}
