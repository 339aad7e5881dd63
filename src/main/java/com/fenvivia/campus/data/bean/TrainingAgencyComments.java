/*
 * Groups a list of TrainingAgencyComment items with three summary values: rows, ifcomment and a
 * double scorenum. The list is held by reference and is null until set, so callers iterating it
 * need a null check first.
 */
package com.fenvivia.campus.data.bean;

import java.util.ArrayList;

public class TrainingAgencyComments {
    private int rows;
    private int ifcomment;
    /**
     * Stored as a double, so a fractional score such as 4.5 is kept as given rather than cut to 4.
     */
    private double scorenum;
    private ArrayList<TrainingAgencyComment> trainingAgencyCommentArrayList;

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getIfcomment() {
        return ifcomment;
    }

    public void setIfcomment(int ifcomment) {
        this.ifcomment = ifcomment;
    }

    public double getScorenum() {
        return scorenum;
    }

    public void setScorenum(double scorenum) {
        this.scorenum = scorenum;
    }

    public ArrayList<TrainingAgencyComment> getTrainingAgencyCommentArrayList() {
        return trainingAgencyCommentArrayList;
    }

    public void setTrainingAgencyCommentArrayList(ArrayList<TrainingAgencyComment> trainingAgencyCommentArrayList) {
        this.trainingAgencyCommentArrayList = trainingAgencyCommentArrayList;
    }
}
