/*
 * Post-publishing screen, fixed to the TEMPERAMENT community type through the parent constructor.
 */
package com.fenvivia.campus.activity;

import com.fenvivia.campus.constant.CommunityType;

/**
 * 在男神女神发帖
 */
public class TemperamentPublishActivity extends CommunityPublishActivity {
    public TemperamentPublishActivity() {
        super(CommunityType.TEMPERAMENT);
    }
}
