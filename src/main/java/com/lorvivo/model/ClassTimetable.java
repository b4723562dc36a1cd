/*
 * Holds one timetable period as five texts, set once in the constructor and read back through
 * getters. There are no setters, so a changed period needs a new object, and the times are kept as
 * given, without parsing.
 */
package com.lorvivo.model;

/**
 * One period of a day's timetable.
 */
public class ClassTimetable {

    String timeStart;
    String timeEnd;
    String sub;
    String className;
    String teacher;

    public ClassTimetable(String timeStart, String timeEnd, String sub, String className, String teacher) {
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.sub = sub;
        this.className = className;
        this.teacher = teacher;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public String getSub() {
        return sub;
    }

    public String getClassName() {
        return className;
    }

    public String getTeacher() {
        return teacher;
    }
}
