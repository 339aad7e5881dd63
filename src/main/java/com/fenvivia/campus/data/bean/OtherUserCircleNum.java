/*
 * Extends OtherUser with a circle post count, circle photo links, profile photos, friendship,
 * province, city and degree, all as plain fields with getters and setters. It inherits OtherUser's
 * toString, so none of these added fields appear in that output.
 */
package com.fenvivia.campus.data.bean;

public class OtherUserCircleNum extends OtherUser {
    private int circle_num;  //这个人的活动圈动态总数
    private String circle_photos; //圈动态的图片链接
    /**
     * Declared separately from NearUser's friendship field. The two classes share no type, so a
     * value set on one is never seen by the other.
     */
    private String friendship; // 我与其的友谊等级
    private String province;
    private String city;
    private String photos; //头像链接
    private int degree;

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public int getCircle_num() {
        return circle_num;
    }

    public void setCircle_num(int circle_num) {
        this.circle_num = circle_num;
    }

    public String getCircle_photos() {
        return circle_photos;
    }

    public void setCircle_photos(String circle_photos) {
        this.circle_photos = circle_photos;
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
}
