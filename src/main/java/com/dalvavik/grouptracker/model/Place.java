package com.dalvavik.grouptracker.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    private String id;
    private String name;
    private String secondName;
    private String image;
    private boolean collected;
    private LatLng position;

    public Place(String id, String name, String secondName, String image, boolean collected, LatLng position) {
        this.id = id;
        this.name = name;
        this.secondName = secondName;
        this.image = image;
        this.collected = collected;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSecondName() {
        return secondName;
    }

    public String getImage() {
        return image;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public LatLng getPosition() {
        return position;
    }
}
