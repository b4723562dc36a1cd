/*
 * Groups a lesson card's id, title and description with its list of LessonMediaData, all set once
 * in the constructor. getMediaDataArrayList returns the stored list itself, so an adapter that
 * edits it changes this lesson.
 */
package com.lorvivo.model;

import com.lorvivo.adaptor.LessonMediaData;

import java.util.ArrayList;

/**
 * A chapter or lesson card: title, description and its images and videos.
 */
public class LessonDetail {

    String id;
    String title;
    String description;
    /**
     * Images and videos share one list, in the order the caller built it.
     */
    ArrayList<LessonMediaData> mediaDataArrayList;

    public LessonDetail(String id, String title, String description, ArrayList<LessonMediaData> mediaDataArrayList) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.mediaDataArrayList = mediaDataArrayList;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<LessonMediaData> getMediaDataArrayList() {
        return mediaDataArrayList;
    }
}
