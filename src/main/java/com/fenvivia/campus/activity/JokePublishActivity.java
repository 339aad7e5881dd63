/*
 * Configures the shared community publish screen for CommunityType.JOKE through its constructor
 * argument.
 */
package com.fenvivia.campus.activity;

import com.fenvivia.campus.constant.CommunityType;

/**
 * 在笑话集中营发帖
 */
public class JokePublishActivity extends CommunityPublishActivity {
    public JokePublishActivity() {
        super(CommunityType.JOKE);
    }
}
