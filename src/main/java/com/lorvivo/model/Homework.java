package com.lorvivo.model;

import java.io.Serializable;

/**
 * A subject of the class: subject is the name shown, title the subject id sent to the server.
 */
public class Homework implements Serializable {

    String subject;
    String title;

    public Homework(String subject, String title) {
        this.subject = subject;
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }
}
