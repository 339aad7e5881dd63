/*
 * Wraps the single unread-notice count num, which has only a getter.
 */
package com.fenvivia.campus.data.bean;

/**
 * 未读通知数
 */
public class LastedNotice {
    private int num;

    public int getNum() {
        return num;
    }
}
