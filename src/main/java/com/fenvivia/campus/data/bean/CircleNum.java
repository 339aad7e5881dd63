/*
 * Holds three values behind plain getters and setters: an integer circle_num, a photos string and
 * an ifvisit integer. Each starts as 0 or null until it is set, so an unset count reads the same
 * as a real zero.
 */
package com.fenvivia.campus.data.bean;

public class CircleNum {
    private int circle_num;
    private String photos;
    private int ifvisit;

    public int getIfvisit() {
        return ifvisit;
    }

    public void setIfvisit(int ifvisit) {
        this.ifvisit = ifvisit;
    }

    public int getCircle_num() {
        return circle_num;
    }

    public void setCircle_num(int circle_num) {
        this.circle_num = circle_num;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }
}
