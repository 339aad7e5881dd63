/*
 * Stores one campaign comment's fields behind plain getters and setters. toCircleReply converts it
 * into a CircleReply by copying the author fields, the time and the text, and it picks a reply
 * type from other_id. Every int field starts at 0 and every String field starts at null until its
 * setter runs.
 */
package com.fenvivia.campus.data.bean;

public class CampaignComment  {

    private int id;
    private int plid;
    private int user_id;
    /**
     * toCircleReply reads this field only to choose the reply type and does not copy it into the
     * reply.
     */
    private int other_id;
    private String saytext;
    private int saytime;
    private String nickname;
    private String othername;
    private String avatar;
    private int birth;
    private int sex;
    private String u_school;

    public int getPlid() {
        return plid;
    }

    public void setPlid(int plid) {
        this.plid = plid;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getOther_id() {
        return other_id;
    }

    public void setOther_id(int other_id) {
        this.other_id = other_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSaytext() {
        return saytext;
    }

    public void setSaytext(String saytext) {
        this.saytext = saytext;
    }

    public int getSaytime() {
        return saytime;
    }

    public void setSaytime(int saytime) {
        this.saytime = saytime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOthername() {
        return othername;
    }

    public void setOthername(String othername) {
        this.othername = othername;
    }

    public String getU_school() {
        return u_school;
    }

    public void setU_school(String u_school) {
        this.u_school = u_school;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getBirth() {
        return birth;
    }

    public void setBirth(int birth) {
        this.birth = birth;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Builds a new CircleReply on each call. saytext goes into both content and text, saytime into
     * time, and othername into othernickname. The id, other_id, birth and sex fields are not
     * passed on, so the reply never carries them.
     */
    public CircleReply toCircleReply(){
        CircleReply circleReply=new CircleReply();
        circleReply.setAvatar(avatar);
        circleReply.setNickname(nickname);
        circleReply.setTime(saytime);
        circleReply.setU_school(u_school);
        // An other_id of 0, including one that was never set, gives type 1. Any other value, for
        // example 57 or -1, gives type 2.
        if (other_id==0){
            circleReply.setType(1);
        }else {
            circleReply.setType(2);
        }
        circleReply.setContent(saytext);
        circleReply.setText(saytext);
        circleReply.setOthernickname(othername);
        circleReply.setPlid(plid);
        circleReply.setUser_id(user_id);
        return circleReply;
    }
}
