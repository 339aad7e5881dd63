/*
 * Holds a user's verification state, school and major, readable only through getters.
 */
package com.fenvivia.campus.data.bean;

/**
 * 用户的认证信息
 */
public class AuthUserInfo {
    // 认证状态：0未认证，1、3已认证，2已申报学校
    private int auth_state;
    private String school;
    private String major;

    public int getAuth_state() {
        return auth_state;
    }

    public String getSchool() {
        return school;
    }

    public String getMajor() {
        return major;
    }
}
