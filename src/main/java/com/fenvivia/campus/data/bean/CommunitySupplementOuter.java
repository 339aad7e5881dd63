/*
 * Wraps a single ArrayList of CommunitySupplement items in a Serializable holder. The setter
 * stores the caller's list by reference and the getter returns it, or null if it was never set.
 */
package com.fenvivia.campus.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommunitySupplementOuter implements Serializable {
    private ArrayList<CommunitySupplement> communitySupplementArrayList;

    public ArrayList<CommunitySupplement> getCommunitySupplementArrayList() {
        return communitySupplementArrayList;
    }

    public void setCommunitySupplementArrayList(ArrayList<CommunitySupplement> communitySupplementArrayList) {
        this.communitySupplementArrayList = communitySupplementArrayList;
    }
}
