package com.dalvavik.grouptracker.model;

public class Showtime {

    private String title;
    private String day1;
    private String time1;
    private String day2;
    private String time2;

    public Showtime(String title, String day1, String time1, String day2, String time2) {
        this.title = title;
        this.day1 = day1;
        this.time1 = time1;
        this.day2 = day2;
        this.time2 = time2;
    }

    public String getTitle() {
        return title;
    }

    public String getDay1() {
        return day1;
    }

    public String getTime1() {
        return time1;
    }

    public String getDay2() {
        return day2;
    }

    public String getTime2() {
        return time2;
    }
}
