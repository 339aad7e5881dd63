/*
 * Read-only review of a course or agency. CircleReply.valueOf copies its id, user fields, school,
 * text and time into a CircleReply so reviews appear in the comment list.
 */
package com.fenvivia.campus.data.bean;

/**
 * 课程/机构的一条评价
 */
public class TrainingAgencyComment {
    private int id;
    private int user_id;
    private String nickname;
    private String avatar;
    private String u_school;
    private String saytext;
    // 评价时间（秒）
    private int saytime;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getU_school() {
        return u_school;
    }

    public String getSaytext() {
        return saytext;
    }

    public int getSaytime() {
        return saytime;
    }
}
