/*
 * Extends CircleCommentBase with a circle id and a list of CircleCommentReply objects. setReplys
 * stores the caller's list by reference and getReplys returns that same list, which is null until
 * it is set, so callers iterating it need a null check.
 */
package com.fenvivia.campus.data.bean;

import java.util.List;

public class CircleComment extends CircleCommentBase {

    /**
     * 圈子ID
     */
    private int circle_id;

    private List<CircleCommentReply> replys;

    public int getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(int circle_id) {
        this.circle_id = circle_id;
    }

    public List<CircleCommentReply> getReplys() {
        return replys;
    }

    public void setReplys(List<CircleCommentReply> replys) {
        this.replys = replys;
    }
}
