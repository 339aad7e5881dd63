/*
 * Maps a nearby user onto the ORMLite table nearUser, extending LikeUser with remark, interest,
 * visit and star columns. friendship has no DatabaseField annotation, so ORMLite never writes it
 * to the table or reads it back.
 */
package com.fenvivia.campus.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * NearUserListDao reads this table and rewrites every row of it as one cached list. Changing the
 * name moves which table both save and load use.
 */
@DatabaseTable(tableName = "nearUser")
public class NearUser extends LikeUser {

    // 我与其的友谊等级
    private String friendship;

    //备注
    @DatabaseField(columnName = "remark")
    private String remark;
    //兴趣
    @DatabaseField(columnName = "interest")
    private String interest;
    //足迹
    @DatabaseField(columnName = "visit")
    private int visit;
    // 是否添加收藏夹
    @DatabaseField(columnName = "star")
    private int star;

    /**
     * Rows loaded from the database always return null here, because the field is not a column.
     */
    public String getFriendship() {
        return friendship;
    }

    public void setFriendship(String friendship) {
        this.friendship = friendship;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public int getVisit() {
        return visit;
    }

    public void setVisit(int visit) {
        this.visit = visit;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }
}
