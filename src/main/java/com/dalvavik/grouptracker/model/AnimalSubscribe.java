package com.dalvavik.grouptracker.model;

public class AnimalSubscribe {

    private String id;
    private int duration;

    public AnimalSubscribe(String id, int duration) {
        this.id = id;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public int getDuration() {
        return duration;
    }
}
