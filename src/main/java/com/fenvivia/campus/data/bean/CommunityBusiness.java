/*
 * Partner community post: the shared post fields plus a style flag that has only a getter.
 */
package com.fenvivia.campus.data.bean;

/**
 * 合伙人（社区4）的动态
 */
public class CommunityBusiness extends CommunityCircle {
    // 1找合伙人，其他找项目
    private int style;

    public int getStyle() {
        return style;
    }
}
