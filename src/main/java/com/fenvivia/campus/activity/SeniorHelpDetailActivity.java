/*
 * Configures the shared community detail screen for CommunityType.SENIORHELP through its
 * constructor argument.
 */
package com.fenvivia.campus.activity;

import com.fenvivia.campus.constant.CommunityType;

/**
 * 学长学姐帮帮忙 的帖子详情
 */
public class SeniorHelpDetailActivity extends CommunityDetailActivity {
    public SeniorHelpDetailActivity() {
        super(CommunityType.SENIORHELP);
    }
}
