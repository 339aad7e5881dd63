/*
 * Read-only pair: the requester's nickname and the verification message sent with a friend
 * request.
 */
package com.fenvivia.campus.data.bean;

/**
 * 好友申请的验证信息
 */
public class FriendVerificationInfo {
    private String nickname;
    private String message;

    public String getNickname() {
        return nickname;
    }

    public String getMessage() {
        return message;
    }
}
