/*
 * Base user bean for user lists. It carries ORMLite column mappings so subclasses such as NearUser
 * can be cached, and it exposes only getters. equals needs the exact runtime class and the same
 * id. A NearUser and a LikeUser with the same id therefore differ, while two NearUser objects with
 * id 12 are equal whatever their other fields hold. hashCode returns id to stay consistent with
 * that.
 */
package com.fenvivia.campus.data.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 用户列表项（喜欢我的人），也是NearUser、OtherUser的父类：
 * 子类自己声明的字段（remark、interest、visit、star、friendship等）这里不能再声明，否则Gson解析失败
 */
public class LikeUser implements Serializable {
    /**
     * A plain column, not marked as an ORMLite id field, so this mapping by itself gives the table
     * no primary key.
     */
    @DatabaseField(columnName = "id")
    private int id;
    @DatabaseField(columnName = "nickname")
    private String nickname;
    @DatabaseField(columnName = "m_avatar")
    private String m_avatar;
    @DatabaseField(columnName = "sex")
    private int sex;
    @DatabaseField(columnName = "birth")
    private int birth;
    @DatabaseField(columnName = "school")
    private String school;
    @DatabaseField(columnName = "major")
    private String major;
    @DatabaseField(columnName = "mood")
    private int mood;
    @DatabaseField(columnName = "mood_say")
    private String mood_say;
    // 最后在线时间（秒）
    @DatabaseField(columnName = "online")
    private int online;
    // 缘分
    @DatabaseField(columnName = "yf")
    private int yf;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getM_avatar() {
        return m_avatar;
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

    public String getMajor() {
        return major;
    }

    public int getMood() {
        return mood;
    }

    public String getMood_say() {
        return mood_say;
    }

    public int getOnline() {
        return online;
    }

    public int getYf() {
        return yf;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because the check uses getClass, list operations such as remove or contains only match
        // objects of the same subclass.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id == ((LikeUser) o).id;
    }

    @Override
    public int hashCode() {
        // Returns id so that objects equal by id also share a hash.
        return id;
    }
}
