/*
 * Detail screen for find-lover posts, passing FINDERLOVER to the shared community detail activity.
 */
package com.fenvivia.campus.activity;

import com.fenvivia.campus.constant.CommunityType;

/**
 * 找对象 的帖子详情
 */
public class FindLoverDetailActivity extends CommunityDetailActivity {
    public FindLoverDetailActivity() {
        super(CommunityType.FINDERLOVER);
    }
}
