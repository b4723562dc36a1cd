/*
 * Holds one month's attendance as a month label and three lists of CalendarDay dates: days
 * present, days absent and days on leave.
 */
package com.lorvivo.model;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

public class AttadanceData {

    String month;
    ArrayList<CalendarDay> present;
    ArrayList<CalendarDay> absent;
    ArrayList<CalendarDay> leave;

    /**
     * Stores the caller's lists themselves rather than copies, so later edits to those lists, or
     * to the lists the getters return, change this object too. Nothing here checks for null lists
     * or for a day that appears in more than one list.
     */
    public AttadanceData(String month, ArrayList<CalendarDay> present, ArrayList<CalendarDay> absent, ArrayList<CalendarDay> leave) {
        this.month = month;
        this.present = present;
        this.absent = absent;
        this.leave = leave;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public ArrayList<CalendarDay> getPresent() {
        return present;
    }

    public void setPresent(ArrayList<CalendarDay> present) {
        this.present = present;
    }

    public ArrayList<CalendarDay> getAbsent() {
        return absent;
    }

    public void setAbsent(ArrayList<CalendarDay> absent) {
        this.absent = absent;
    }

    public ArrayList<CalendarDay> getLeave() {
        return leave;
    }

    public void setLeave(ArrayList<CalendarDay> leave) {
        this.leave = leave;
    }
}
