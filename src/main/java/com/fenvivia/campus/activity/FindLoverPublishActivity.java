/*
 * Publish screen for find-lover posts; the base activity shows the fields matching FINDERLOVER.
 */
package com.fenvivia.campus.activity;

import com.fenvivia.campus.constant.CommunityType;

/**
 * 在找对象发帖
 */
public class FindLoverPublishActivity extends CommunityPublishActivity {
    public FindLoverPublishActivity() {
        super(CommunityType.FINDERLOVER);
    }
}
