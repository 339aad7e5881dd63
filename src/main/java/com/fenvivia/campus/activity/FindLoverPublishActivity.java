package com.fenvivia.campus.activity;

/**
 * 在找对象发帖
 */
public class FindLoverPublishActivity extends CommunityPublishActivity {
    public FindLoverPublishActivity() {
        super(3);
    }
}
