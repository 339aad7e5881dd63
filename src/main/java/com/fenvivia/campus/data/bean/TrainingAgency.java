/*
 * Read-only profile of a training agency; every field is a string with only a getter. saytext
 * holds HTML, so it needs a view that renders HTML rather than plain text.
 */
package com.fenvivia.campus.data.bean;

/**
 * 培训机构
 */
public class TrainingAgency {
    private String userpic;
    private String teamname;
    private String slogan;
    // 咨询时间
    private String zxtime;
    private String address;
    // 机构简介（HTML）
    private String saytext;

    public String getUserpic() {
        return userpic;
    }

    public String getTeamname() {
        return teamname;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getZxtime() {
        return zxtime;
    }

    public String getAddress() {
        return address;
    }

    public String getSaytext() {
        return saytext;
    }
}
