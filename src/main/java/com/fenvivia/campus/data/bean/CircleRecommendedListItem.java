/*
 * Common row type for the circle lists. Posts from every community are turned into it and shown by
 * one adapter, and the annotated columns let ORMLite store the list locally. Identity is id plus
 * community number, not id alone, because posts in different communities can share an id. equals
 * also accepts the per-community CommunityCircle subclasses, using the position of their class in
 * COMMUNITY_CLASSES as the community number. This lets a community page remove a row by passing
 * the community post it came from. Most fields have both getter and setter so a converter can fill
 * a fresh instance.
 */
package com.fenvivia.campus.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 圈子列表的一项：各社区的动态都转成它来显示（community为社区编号，0为附近的动态），
 * 列表缓存在本地数据库（评论列表不缓存）
 */
@DatabaseTable(tableName = "CircleRecommendedListItem")
public class CircleRecommendedListItem implements Serializable {
    /** 社区1-6的动态类，下标加1为社区号 */
    private static final List<Class<?>> COMMUNITY_CLASSES = Arrays.<Class<?>>asList(CommunityTemperament.class,
            CommunityLoveFootprint.class, CommunityFindLover.class, CommunityBusiness.class,
            CommunitySeniorHelp.class, CommunityHalfHandGoods.class);
    /**
     * A plain column rather than an ORMLite id field; equals shows that a post is identified by id
     * together with community, so id alone may repeat across rows.
     */
    @DatabaseField(columnName = "id")
    private int id;
    @DatabaseField(columnName = "user_id")
    private int user_id;
    @DatabaseField(columnName = "nickname")
    private String nickname;
    @DatabaseField(columnName = "avatar")
    private String avatar;
    @DatabaseField(columnName = "sex")
    private int sex;
    @DatabaseField(columnName = "birth")
    private int birth;
    @DatabaseField(columnName = "u_school")
    private String u_school;
    @DatabaseField(columnName = "content")
    private String content;
    /**
     * Has a getter but no setter, so code that builds an item through setters leaves it null.
     */
    @DatabaseField(columnName = "text")
    private String text;
    // 多张用";"隔开，每张为"小图,大图"
    @DatabaseField(columnName = "photos")
    private String photos;
    @DatabaseField(columnName = "time")
    private int time;
    // 距离（米）
    @DatabaseField(columnName = "distance")
    private int distance;
    // 社区编号：1~8，0为附近的动态
    @DatabaseField(columnName = "community")
    private int community;
    @DatabaseField(columnName = "visit")
    private int visit;
    @DatabaseField(columnName = "comment")
    private int comment;
    private List<CircleReply> comments;
    @DatabaseField(columnName = "praise")
    private int praise;
    @DatabaseField(columnName = "ifpraise")
    private int ifpraise;
    // 男神女神的总分
    @DatabaseField(columnName = "score")
    private int score;
    // 我是否打过分：1是
    @DatabaseField(columnName = "ifscore")
    private int ifscore;
    // 找对象：1自己；合伙人：1找合伙人
    @DatabaseField(columnName = "style")
    private int style;
    // 二手物品名称或合伙人标题
    @DatabaseField(columnName = "name")
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getBirth() {
        return birth;
    }

    public void setBirth(int birth) {
        this.birth = birth;
    }

    public String getU_school() {
        return u_school;
    }

    public void setU_school(String u_school) {
        this.u_school = u_school;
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

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getCommunity() {
        return community;
    }

    public void setCommunity(int community) {
        this.community = community;
    }

    public int getVisit() {
        return visit;
    }

    public void setVisit(int visit) {
        this.visit = visit;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public List<CircleReply> getComments() {
        return comments;
    }

    /**
     * Sets the in-memory comment preview only; saving the item to the table does not keep it.
     */
    public void setComments(List<CircleReply> comments) {
        this.comments = comments;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getIfpraise() {
        return ifpraise;
    }

    public void setIfpraise(int ifpraise) {
        this.ifpraise = ifpraise;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getIfscore() {
        return ifscore;
    }

    public void setIfscore(int ifscore) {
        this.ifscore = ifscore;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 同一条动态：社区和id都相同。各社区页面用列表项去删除原始的社区动态，所以也和对应社区的动态比较
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An item compared with another item uses both keys, so post 7 in community 1 and post 7
        // in community 0 are different rows.
        if (o instanceof CircleRecommendedListItem) {
            CircleRecommendedListItem item = (CircleRecommendedListItem) o;
            return id == item.id && community == item.community;
        }
        // Only the CommunityCircle family is matched across types; any other object, including
        // null, falls through to false.
        if (o instanceof CommunityCircle) {
            // Maps the community post's class to its number through its list position. A
            // CommunityFindLover sits at index 2, so it matches an item with community 3 and the
            // same id. A class not in the list, such as a plain CommunityCircle, gives indexOf -1
            // and so only matches community 0.
            return community == COMMUNITY_CLASSES.indexOf(o.getClass()) + 1 && id == ((CommunityCircle) o).getId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes by id alone, which keeps equal items on the same hash; because CommunityCircle
        // also hashes by id, a community post and its matching item land in the same bucket too.
        return id;
    }
}
