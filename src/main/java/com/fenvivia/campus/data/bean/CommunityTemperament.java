/*
 * Adds to the shared post fields the total score and whether the current user has already scored
 * the post. Both have only getters.
 */
package com.fenvivia.campus.data.bean;

/**
 * 男神女神（社区1）的动态
 */
public class CommunityTemperament extends CommunityCircle {
    private int score;
    private int ifscore;

    public int getScore() {
        return score;
    }

    public int getIfscore() {
        return ifscore;
    }
}
