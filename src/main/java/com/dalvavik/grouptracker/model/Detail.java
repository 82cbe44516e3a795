package com.dalvavik.grouptracker.model;

public class Detail {

    private String title;
    private String content;

    public Detail(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
