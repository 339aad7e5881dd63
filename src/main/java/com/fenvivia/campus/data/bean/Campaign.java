/*
 * Holds a campaign's title and poster image path as a plain bean with getters and setters; no
 * value is derived or checked here.
 */
package com.fenvivia.campus.data.bean;

/**
 * 活动（CampaignService 与 MessageCampaign 的数据）；只有活动详情上半部分读取标题和海报。
 * 没有页面展示活动。
 */
public class Campaign {
    private String title;
    private String titlepic;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitlepic() {
        return titlepic;
    }

    public void setTitlepic(String titlepic) {
        this.titlepic = titlepic;
    }
}
