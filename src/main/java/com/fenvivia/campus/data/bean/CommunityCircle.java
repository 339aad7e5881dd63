/*
 * Base bean for a community post. The subclasses add community-specific fields, and
 * CircleRecommendedListItem.equals turns each subclass into its community number by its class.
 * Every field here has only a getter, so an instance carries exactly what was parsed into it.
 * equals needs the same runtime class and the same id, so a CommunityBusiness and a
 * CommunityFindLover that share id 5 are not equal.
 */
package com.fenvivia.campus.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 社区（1-6）的一条动态，各社区的动态在此之上加自己的字段
 */
public class CommunityCircle implements Serializable {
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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison, rather than instanceof, is what keeps posts from different
        // communities apart even when their ids match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id == ((CommunityCircle) o).id;
    }

    @Override
    public int hashCode() {
        // An id-only hash stays consistent with equals and with CircleRecommendedListItem, which
        // also hashes by id.
        return id;
    }
}
