/*
 * Read-only summary of the newest about-me item: the sender's nickname, its content and the unread
 * count num.
 */
package com.fenvivia.campus.data.bean;

/**
 * 最新一条与我相关的消息及未读数
 */
public class LastedAM {
    private String nickname;
    private String content;
    private int num;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public int getNum() {
        return num;
    }
}
