package com.fenvivia.campus.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 合伙人（社区4）的动态
 */
public class CommunityBusiness implements Serializable {
    private int id;
    private int user_id;
    private String nickname;
    private String avatar;
    private int u_sex;
    private int birth;
    private String u_school;
    private String content;
    private String photos;
    private List<CircleReply> comments;
    private int time;
    private int distance;
    private int visit;
    private int comment;
    private int praise;
    private int ifpraise;
    // 1找合伙人，其他找项目
    private int style;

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

    public int getU_sex() {
        return u_sex;
    }

    public int getBirth() {
        return birth;
    }

    public String getU_school() {
        return u_school;
    }

    public String getContent() {
        return content;
    }

    public String getPhotos() {
        return photos;
    }

    public List<CircleReply> getComments() {
        return comments;
    }

    public int getTime() {
        return time;
    }

    public int getDistance() {
        return distance;
    }

    public int getVisit() {
        return visit;
    }

    public int getComment() {
        return comment;
    }

    public int getPraise() {
        return praise;
    }

    public int getIfpraise() {
        return ifpraise;
    }

    public int getStyle() {
        return style;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id == ((CommunityBusiness) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
