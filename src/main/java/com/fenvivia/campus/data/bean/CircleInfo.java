/*
 * Detail bean for a post that both response shapes can be parsed into. Both spellings of text, sex
 * and school are declared so either shape fills the same class. Only praise and ifpraise have
 * setters, so the like count and flag can change on the object without reloading the post.
 * Equality and hash depend on id alone.
 */
package com.fenvivia.campus.data.bean;

import java.io.Serializable;

/**
 * 附近的动态、笑话和音影书分享的动态详情；两类接口的字段名不同（text/content、sex/u_sex、school/u_school），都保留
 */
public class CircleInfo implements Serializable {
    private int id;
    private int user_id;
    private String nickname;
    private String avatar;
    private int sex;
    private int u_sex;
    private int birth;
    private String school;
    private String u_school;
    private String text;
    private String content;
    // 多张用";"隔开，每张为"小图,大图"
    private String photos;
    private int time;
    // 距离（米）
    private int distance;
    private String location_text;
    private int comment;
    private int praise;
    // 我是否赞过：1是
    private int ifpraise;
    private int visit;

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

    public int getSex() {
        return sex;
    }

    public int getU_sex() {
        return u_sex;
    }

    public int getBirth() {
        return birth;
    }

    public String getSchool() {
        return school;
    }

    public String getU_school() {
        return u_school;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return content;
    }

    public String getPhotos() {
        return photos;
    }

    public int getTime() {
        return time;
    }

    public int getDistance() {
        return distance;
    }

    public String getLocation_text() {
        return location_text;
    }

    public int getComment() {
        return comment;
    }

    public int getPraise() {
        return praise;
    }

    /**
     * Lets the count change in place, for example from 5 to 6 after a like, while the other fields
     * stay as parsed.
     */
    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getIfpraise() {
        return ifpraise;
    }

    public void setIfpraise(int ifpraise) {
        this.ifpraise = ifpraise;
    }

    public int getVisit() {
        return visit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check means a subclass instance never equals a CircleInfo with the same
        // id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Only id is compared, so two copies of post 42 with different counts or text are still
        // equal.
        return id == ((CircleInfo) o).id;
    }

    @Override
    public int hashCode() {
        // Returns id so equal objects hash alike, as HashSet and HashMap require.
        return id;
    }
}
