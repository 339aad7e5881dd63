/*
 * Extends LikeUser with another user's remark, interest and entry values, plus integer flags for
 * friend, like, black and visit. Being Serializable lets it be written out whole. Fields of a
 * non-serializable superclass are rebuilt by that superclass's no-arg constructor instead of being
 * restored.
 */
package com.fenvivia.campus.data.bean;

import java.io.Serializable;

public class OtherUser extends LikeUser implements Serializable {
    // 备注
    private String remark;
    // 是否好友
    private int if_friend;
    private int entry;
    private String interest;
    private int visit;// 是否加足迹
    private int if_like;// 是否喜欢
    private int if_black; // 是否拉黑

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIf_friend() {
        return if_friend;
    }

    public void setIf_friend(int if_friend) {
        this.if_friend = if_friend;
    }

    public int getEntry() {
        return entry;
    }

    public void setEntry(int entry) {
        this.entry = entry;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public int getVisit() {
        return visit;
    }

    public void setVisit(int visit) {
        this.visit = visit;
    }

    public int getIf_like() {
        return if_like;
    }

    public void setIf_like(int if_like) {
        this.if_like = if_like;
    }

    public int getIf_black() {
        return if_black;
    }

    public void setIf_black(int if_black) {
        this.if_black = if_black;
    }

    /**
     * Prints only entry, interest, visit, if_like and if_black. remark, if_friend and every
     * LikeUser field are left out, so two different users can produce identical text.
     */
    @Override
    public String toString() {
        return "OtherUser{" +
                "entry=" + entry +
                ", interest='" + interest + '\'' +
                ", visit=" + visit +
                ", if_like=" + if_like +
                ", if_black=" + if_black +
                '}';
    }
}
