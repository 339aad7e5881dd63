/*
 * Second-hand trade post: the shared post fields plus the item name, which has only a getter.
 */
package com.fenvivia.campus.data.bean;

/**
 * 二手交易（社区6）的动态
 */
public class CommunityHalfHandGoods extends CommunityCircle {
    private String name;

    public String getName() {
        return name;
    }
}
