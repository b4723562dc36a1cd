/*
 * Holds one homework as texts plus the CalendarDay it starts on, and serializes that day by hand.
 * writeObject writes the default fields and then three ints, and readObject reads them back in the
 * same order to rebuild start.
 */
package com.lorvivo.model;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One homework of a subject, on the day it starts. Serializable so the homework tabs can keep their
 * list in their arguments; CalendarDay is not, so start is written as its year, month and day.
 */
public class HomeworkDetails implements Serializable {

    String id;
    String title;
    String allday;
    String description;
    String homeworkgivenby;
    transient CalendarDay start;
    String url;

    public HomeworkDetails(String title, String allday, String description, String homeworkgivenby, CalendarDay start, String url) {
        // The shorter constructor stores an empty id, so every homework built this way returns the
        // same getId.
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

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // start must not be null here, or writing throws NullPointerException. Neither constructor
        // checks it.
        out.writeInt(start.getYear());
        out.writeInt(start.getMonth());
        out.writeInt(start.getDay());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Java evaluates arguments left to right, so the three reads come back as year, month and
        // day, the order writeObject wrote them. Adding a field to the hand-written part means
        // changing both methods in the same order.
        start = CalendarDay.from(in.readInt(), in.readInt(), in.readInt());
    }
}
