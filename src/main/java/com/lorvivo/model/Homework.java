package com.lorvivo.model;

import java.io.Serializable;

/**
 * A subject of the class: subject is the name shown, subjectId the id sent to the server.
 */
public class Homework implements Serializable {

    String subject;
    String subjectId;

    public Homework(String subject, String subjectId) {
        this.subject = subject;
        this.subjectId = subjectId;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubjectId() {
        return subjectId;
    }
}
