/*
 * Pairs a section title with the ProfileGeneralChildData rows listed under it.
 */
package com.lorvivo.model;

import java.util.ArrayList;

public class ProfileGeneralParentData {

    String Title;
    ArrayList<ProfileGeneralChildData> profileGeneralChildData=new ArrayList<>();

    /**
     * Copies the rows into this object's own list, so the caller can reuse or change its list
     * afterwards. Passing null makes addAll throw.
     */
    public ProfileGeneralParentData(String title, ArrayList<ProfileGeneralChildData> profileGeneralChildData) {
        Title = title;
        this.profileGeneralChildData.clear();
        this.profileGeneralChildData.addAll(profileGeneralChildData);
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public ArrayList<ProfileGeneralChildData> getProfileGeneralChildData() {
        return profileGeneralChildData;
    }

    /**
     * Keeps the caller's list reference without copying it, unlike the constructor.
     */
    public void setProfileGeneralChildData(ArrayList<ProfileGeneralChildData> profileGeneralChildData) {
        this.profileGeneralChildData = profileGeneralChildData;
    }
}
