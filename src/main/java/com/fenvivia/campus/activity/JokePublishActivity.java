package com.fenvivia.campus.activity;

/**
 * 在笑话集中营发帖
 */
public class JokePublishActivity extends CommunityPublishActivity {
    public JokePublishActivity() {
        super(7);
    }
}
