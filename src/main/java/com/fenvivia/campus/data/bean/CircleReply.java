/*
 * Bean for one comment or reply on a post. It is filled from responses, or built from a course
 * review by valueOf so the same comment list can display reviews. Setters cover the fields that
 * valueOf and callers fill. id has no setter and is assigned directly inside valueOf.
 */
package com.fenvivia.campus.data.bean;

import java.io.Serializable;

/**
 * 动态的一条评论（type 1）或回复（type 2）
 */
public class CircleReply implements Serializable {
    private int id;
    private int user_id;
    private String nickname;
    private String avatar;
    // 被回复的人，评论为0
    private int other_id;
    private String othernickname;
    // 1评论，2回复
    private int type;
    private String content;
    private String text;
    private int time;
    private String u_school;
    // 所属评论的id
    private int plid;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public int getOther_id() {
        return other_id;
    }

    public String getOthernickname() {
        return othernickname;
    }

    public void setOthernickname(String othernickname) {
        this.othernickname = othernickname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setU_school(String u_school) {
        this.u_school = u_school;
    }

    public void setPlid(int plid) {
        this.plid = plid;
    }

    /**
     * 课程评价转成评论，以便用评论列表显示
     */
    public static CircleReply valueOf(TrainingAgencyComment comment) {
        CircleReply circleReply = new CircleReply();
        // No setter exists for id, so the factory writes the field directly; the resulting reply
        // keeps the review's own id.
        circleReply.id = comment.getId();
        circleReply.setUser_id(comment.getUser_id());
        circleReply.setNickname(comment.getNickname());
        circleReply.setAvatar(comment.getAvatar());
        circleReply.setU_school(comment.getU_school());
        // saytime is copied unchanged into time.
        circleReply.setTime(comment.getSaytime());
        // Type 1 makes it a top-level comment; other_id stays 0 and othernickname stays null,
        // matching the note that a comment has no replied-to person.
        circleReply.setType(1);
        // The review text fills both content and text, so a reader of either field gets it.
        circleReply.setContent(comment.getSaytext());
        circleReply.setText(comment.getSaytext());
        // plid is not set and stays 0, so the converted review belongs to no parent comment.
        return circleReply;
    }
}
