/*
 * Models one calendar entry as nine texts plus a CalendarDay, all set once in the constructor and
 * read back through getters. The dates and times stay as the texts they arrived in, and only
 * startDay is a parsed value. Nothing here keeps startDay in step with startDate, so the caller
 * that builds the Event must pass a matching pair.
 */
package com.lorvivo.model;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.Serializable;

/**
 * An event, or a homework shown as one. It travels in Intents as Serializable; CalendarDay is not
 * Serializable, so startDay is transient and null after the trip (the date texts remain).
 */
public class Event implements Serializable {

    String id;
    String title;
    String description;
    String startDate;
    String startTime;
    String endDate;
    String endTime;
    String image;
    String createdBy;
    /**
     * Code that receives an Event through an Intent must treat getStartDay as possibly null, and
     * rebuild the day from startDate when it needs a CalendarDay.
     */
    transient CalendarDay startDay;

    public Event(String id, String title, String description, String startDate, String startTime, String endDate, String endTime, String image, String createdBy, CalendarDay startDay) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.startDate = startDate;
        this.startTime = startTime;
        this.endDate = endDate;
        this.endTime = endTime;
        this.image = image;
        this.createdBy = createdBy;
        this.startDay = startDay;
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

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getImage() {
        return image;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public CalendarDay getStartDay() {
        return startDay;
    }
}
