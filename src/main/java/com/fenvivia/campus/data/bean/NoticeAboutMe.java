/*
 * Read-only notice bean with only getters, so handling a friend request cannot change state on
 * this object; a new state is seen only in a newly parsed notice.
 */
package com.fenvivia.campus.data.bean;

import java.io.Serializable;

/**
 * 通知（type 1 为好友申请，state 0 为未处理）
 */
public class NoticeAboutMe implements Serializable {
    // 1好友申请
    private int type;
    // 好友申请：0未处理
    private int state;
    // 发出通知的人
    private int user_id;
    private String nickname;
    // 通知内容（好友申请为验证信息）
    private String message;

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMessage() {
        return message;
    }
}
