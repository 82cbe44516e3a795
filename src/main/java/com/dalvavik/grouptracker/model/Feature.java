package com.dalvavik.grouptracker.model;

public class Feature {

    private int imageResource;
    private String title;

    public Feature(int imageResource, String title) {
        this.imageResource = imageResource;
        this.title = title;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getTitle() {
        return title;
    }
}
