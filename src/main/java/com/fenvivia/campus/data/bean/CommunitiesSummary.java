/*
 * Pairs a list of CommunitySupplement items with a list of picture strings, each stored and
 * returned by reference and null until its setter runs. Because the class is Serializable, writing
 * it out only succeeds if CommunitySupplement is serializable too; String already is.
 */
package com.fenvivia.campus.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommunitiesSummary implements Serializable {
    private ArrayList<CommunitySupplement> communitySupplementArrayList;
    private ArrayList<String> picArrayList;

    public ArrayList<CommunitySupplement> getCommunitySupplementArrayList() {
        return communitySupplementArrayList;
    }

    public void setCommunitySupplementArrayList(ArrayList<CommunitySupplement> communitySupplementArrayList) {
        this.communitySupplementArrayList = communitySupplementArrayList;
    }

    public ArrayList<String> getPicArrayList() {
        return picArrayList;
    }

    public void setPicArrayList(ArrayList<String> picArrayList) {
        this.picArrayList = picArrayList;
    }
}
