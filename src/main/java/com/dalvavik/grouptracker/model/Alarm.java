package com.dalvavik.grouptracker.model;

public class Alarm {

    private int day;
    private int hour;
    private int minute;
    private String title;
    private String content;
    private int code;

    public Alarm(int day, int hour, int minute, String title, String content, int code) {
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.title = title;
        this.content = content;
        this.code = code;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getCode() {
        return code;
    }
}
