/*
 * Community post detail screen, fixed to the TEMPERAMENT community type through the parent
 * constructor.
 */
package com.fenvivia.campus.activity;

import com.fenvivia.campus.constant.CommunityType;

/**
 * 男神女神 的帖子详情
 */
public class TemperamentDetailActivity extends CommunityDetailActivity {
    public TemperamentDetailActivity() {
        super(CommunityType.TEMPERAMENT);
    }
}
