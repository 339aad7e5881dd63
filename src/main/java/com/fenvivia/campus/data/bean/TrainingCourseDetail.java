/*
 * Read-only course detail bean. Several numeric-looking values arrive as strings (onclick, cmoney,
 * distance, rows, scorenum), so callers must parse them and handle empty or malformed text. cdate,
 * schooltime and training are ints coded as their notes describe, and lat and lon are doubles.
 * Equality and hash use id alone with an exact class check.
 */
package com.fenvivia.campus.data.bean;

import java.io.Serializable;

/**
 * 培训课程
 */
public class TrainingCourseDetail implements Serializable {
    private int id;
    // 机构（老师）的用户id
    private int userid;
    private String title;
    private String titlepic;
    private String address;
    // 浏览量
    private String onclick;
    /**
     * Price is kept as text exactly as received, so no numeric format is enforced here.
     */
    private String cmoney;
    // 距离（米，整数）
    private String distance;
    // 开课日期（秒）
    private int cdate;
    /**
     * Total duration as text; unlike training, it is not a coded number.
     */
    private String totaltime;
    // 1周末班，2晚班，3滚动开班，其他日常班
    private int schooltime;
    // 培训时长：1一周以内 … 5三个月以上
    private int training;
    private String teamname;
    // 评价人数
    private String rows;
    // 评分
    private String scorenum;
    // 课程介绍（HTML）
    private String newstext;
    /**
     * Latitude and longitude of the course, kept as doubles so they can be passed straight to map
     * or distance code.
     */
    private double lat;
    private double lon;
    // 客服电话
    private String kfphone;
    // 机构电话
    private String mycall;

    public int getId() {
        return id;
    }

    public int getUserid() {
        return userid;
    }

    public String getTitle() {
        return title;
    }

    public String getTitlepic() {
        return titlepic;
    }

    public String getAddress() {
        return address;
    }

    public String getOnclick() {
        return onclick;
    }

    public String getCmoney() {
        return cmoney;
    }

    public String getDistance() {
        return distance;
    }

    public int getCdate() {
        return cdate;
    }

    public String getTotaltime() {
        return totaltime;
    }

    public int getSchooltime() {
        return schooltime;
    }

    public int getTraining() {
        return training;
    }

    public String getTeamname() {
        return teamname;
    }

    public String getRows() {
        return rows;
    }

    public String getScorenum() {
        return scorenum;
    }

    public String getNewstext() {
        return newstext;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getKfphone() {
        return kfphone;
    }

    public String getMycall() {
        return mycall;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Two course objects loaded separately are equal when their ids match, for example both
        // 42, regardless of differing counts or text.
        return id == ((TrainingCourseDetail) o).id;
    }

    @Override
    public int hashCode() {
        // Returns id so equal courses hash alike.
        return id;
    }
}
