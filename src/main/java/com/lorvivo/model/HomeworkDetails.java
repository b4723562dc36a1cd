package com.lorvivo.model;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * One homework of a subject, on the day it starts.
 */
public class HomeworkDetails {

    String id;
    String title;
    String allday;
    String description;
    String homeworkgivenby;
    CalendarDay start;
    String url;

    public HomeworkDetails(String title, String allday, String description, String homeworkgivenby, CalendarDay start, String url) {
        this("", title, allday, description, homeworkgivenby, start, url);
    }

    public HomeworkDetails(String id, String title, String allday, String description, String homeworkgivenby, CalendarDay start, String url) {
        this.id = id;
        this.title = title;
        this.allday = allday;
        this.description = description;
        this.homeworkgivenby = homeworkgivenby;
        this.start = start;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public CalendarDay getStart() {
        return start;
    }

    public String getUrl() {
        return url;
    }
}
