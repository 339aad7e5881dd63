/*
 * Find-a-partner community post: the shared post fields plus a style flag that has only a getter.
 */
package com.fenvivia.campus.data.bean;

/**
 * 找对象（社区3）的动态
 */
public class CommunityFindLover extends CommunityCircle {
    // 1自己，2帮童鞋
    private int style;

    public int getStyle() {
        return style;
    }
}
