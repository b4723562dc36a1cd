/*
 * Groups a list of FeesSubData rows under one term label.
 */
package com.lorvivo.model;

import java.util.ArrayList;

public class FeesDetailsData {
    String term;
    ArrayList<FeesSubData> feesSubData=new ArrayList<>();

    /**
     * Copies the given rows into this object's own list, so later changes to the caller's list
     * don't reach it. A null argument makes addAll throw NullPointerException.
     */
    public FeesDetailsData(String term, ArrayList<FeesSubData> feesSubDatas) {
        this.term = term;
        this.feesSubData.clear();
        this.feesSubData.addAll(feesSubDatas);
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public ArrayList<FeesSubData> getFeesSubData() {
        return feesSubData;
    }

    /**
     * Unlike the constructor, this keeps the caller's list itself rather than a copy.
     */
    public void setFeesSubData(ArrayList<FeesSubData> feesSubData) {
        this.feesSubData = feesSubData;
    }
}
