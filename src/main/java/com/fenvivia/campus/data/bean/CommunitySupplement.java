/*
 * Read-only bean holding a community's avatar, title, intro and notice, with cid as the community
 * number. Every field has only a getter, so values come from parsing rather than from app code.
 */
package com.fenvivia.campus.data.bean;

import java.io.Serializable;

/**
 * 社区的介绍和公告
 */
public class CommunitySupplement implements Serializable {
    // 社区编号
    private int cid;
    private String avatar;
    private String title;
    // 介绍（服务页为链接）
    private String newstext;
    private String notice;

    public int getCid() {
        return cid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getNewstext() {
        return newstext;
    }

    public String getNotice() {
        return notice;
    }
}
