/*
 * Current-user bean mapped to the ORMLite table user, where id is the primary key (id = true), so
 * stored rows are keyed by the user id. Setters exist for nickname, avatar, m_avatar, interest,
 * friendship, province and city. id, sex, birth and photos have only getters. It defines no equals
 * or hashCode, so two User objects compare by identity, not by id.
 */
package com.fenvivia.campus.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 当前登录用户（登录接口返回），缓存在本地数据库的user表（UserInfoDao按列名更新）
 */
@DatabaseTable(tableName = "user")
public class User implements Serializable {
    /**
     * Primary key column; ORMLite's lookups and updates by id use this field.
     */
    @DatabaseField(columnName = "id", id = true)
    private int id;
    @DatabaseField(columnName = "nickname")
    private String nickname;
    @DatabaseField(columnName = "avatar")
    private String avatar;
    @DatabaseField(columnName = "m_avatar")
    private String m_avatar;
    @DatabaseField(columnName = "sex")
    private int sex;
    // 生日（秒）
    @DatabaseField(columnName = "birth")
    private int birth;
    /**
     * Stored as a single string; no splitting or format is applied in this class.
     */
    @DatabaseField(columnName = "interest")
    private String interest;
    // 交友宣言
    @DatabaseField(columnName = "friendship")
    private String friendship;
    @DatabaseField(columnName = "mood")
    private int mood;
    @DatabaseField(columnName = "mood_say")
    private String mood_say;
    @DatabaseField(columnName = "province")
    private String province;
    /**
     * Province and city are separate columns, and each can be updated on its own through its
     * setter.
     */
    @DatabaseField(columnName = "city")
    private String city;
    // 多张照片用";"隔开
    @DatabaseField(columnName = "photos")
    private String photos;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getM_avatar() {
        return m_avatar;
    }

    public void setM_avatar(String m_avatar) {
        this.m_avatar = m_avatar;
    }

    public int getSex() {
        return sex;
    }

    public int getBirth() {
        return birth;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getFriendship() {
        return friendship;
    }

    public void setFriendship(String friendship) {
        this.friendship = friendship;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhotos() {
        return photos;
    }
}
