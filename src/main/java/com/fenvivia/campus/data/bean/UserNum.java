/*
 * Holds three integer counters behind plain getters and setters. Each starts at 0 until it is set,
 * so a missing count cannot be told apart from a real zero.
 */
package com.fenvivia.campus.data.bean;

public class UserNum {
    // 喜欢他
    private int like_num;
    // 去过他
    private int visit_num;
    // 拉黑他
    private int black_num;

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getVisit_num() {
        return visit_num;
    }

    public void setVisit_num(int visit_num) {
        this.visit_num = visit_num;
    }

    public int getBlack_num() {
        return black_num;
    }

    public void setBlack_num(int black_num) {
        this.black_num = black_num;
    }
}
