package com.dalvavik.grouptracker.model;

import java.io.Serializable;

public class Geo implements Serializable {

    private String id;
    private boolean withinProxy;

    public Geo(String id, boolean withinProxy) {
        this.id = id;
        this.withinProxy = withinProxy;
    }

    public String getId() {
        return id;
    }

    public boolean isWithinProxy() {
        return withinProxy;
    }
}
