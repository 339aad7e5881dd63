package com.fenvivia.campus.activity;

/**
 * 男神女神 的帖子详情
 */
public class TemperamentDetailActivity extends CommunityDetailActivity {
    public TemperamentDetailActivity() {
        super(1);
    }
}
