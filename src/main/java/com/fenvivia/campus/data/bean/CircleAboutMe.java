/*
 * Carries one about-me item, with type naming the kind of action and community carrying a
 * community number. Praises, comments and replys are nested AboutCircle holders that each expose
 * only the id of the post involved.
 */
package com.fenvivia.campus.data.bean;

import java.io.Serializable;

/**
 * 与我相关：别人赞了（type 1）、评论了（type 2）或回复了（type 3）我的动态
 */
public class CircleAboutMe implements Serializable {
    private int type;
    private int community;
    private AboutCircle praises;
    private AboutCircle comments;
    private AboutCircle replys;

    public int getType() {
        return type;
    }

    public int getCommunity() {
        return community;
    }

    public AboutCircle getPraises() {
        return praises;
    }

    public AboutCircle getComments() {
        return comments;
    }

    public AboutCircle getReplys() {
        return replys;
    }

    /**
     * 赞、评论或回复所在的动态
     */
    public static class AboutCircle implements Serializable {
        /**
         * Has no setter, so it stays 0 unless it is filled reflectively, for example by a JSON
         * parser.
         */
        private int circle_id;

        public int getCircle_id() {
            return circle_id;
        }
    }
}
