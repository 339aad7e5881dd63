/*
 * Read-only visitor record. equals and hashCode use user_id only. If the same person visits twice,
 * the two records compare equal even though time differs, and a set or contains check treats them
 * as one. The exact class check keeps subclasses from matching.
 */
package com.fenvivia.campus.data.bean;

import java.io.Serializable;

/**
 * 访客（看过动态或主页的人）
 */
public class VisitUser implements Serializable {
    private int user_id;
    private String nickname;
    private String avatar;
    private int sex;
    private int birth;
    private String school;
    // 来访时间（秒）
    private int time;

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public int getBirth() {
        return birth;
    }

    public String getSchool() {
        return school;
    }

    public int getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Compares user_id, not time, so a visitor who came at two different times matches
        // themself.
        return user_id == ((VisitUser) o).user_id;
    }

    @Override
    public int hashCode() {
        return user_id;
    }
}
