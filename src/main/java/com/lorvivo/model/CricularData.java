/*
 * Carries one record as eight texts, fixed at construction and read back through getters. It is
 * Serializable and holds only String fields, so the whole object, raw text included, can travel as
 * an Intent or Bundle extra.
 */
package com.lorvivo.model;

import java.io.Serializable;

/**
 * A circular, daily quote or teacher remark; jsonObject keeps the raw record as text.
 */
public class CricularData implements Serializable {

    String id;
    String title;
    String std;
    String date;
    /**
     * The field keeps the spelling desription. With no serialVersionUID declared, renaming or
     * adding a field changes the serialized class, so an object written before such a change
     * cannot be read back after it.
     */
    String desription;
    String image;
    String teacher_name;
    String jsonObject;

    public CricularData(String id, String title, String std, String date, String desription, String image, String teacher_name, String jsonObject) {
        this.id = id;
        this.title = title;
        this.std = std;
        this.date = date;
        this.desription = desription;
        this.image = image;
        this.teacher_name = teacher_name;
        this.jsonObject = jsonObject;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStd() {
        return std;
    }

    public String getDate() {
        return date;
    }

    public String getDesription() {
        return desription;
    }

    public String getImage() {
        return image;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getJsonObject() {
        return jsonObject;
    }
}
