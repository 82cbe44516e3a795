package com.dalvavik.grouptracker.model;

import java.io.Serializable;

public class BasicAnimal implements Serializable {

    private String id;
    private String name;
    private String silhouette;
    private String buddy_icon;
    private boolean collected;
    private boolean adoptable;
    private String zone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSilhouette() {
        return silhouette;
    }

    public void setSilhouette(String silhouette) {
        this.silhouette = silhouette;
    }

    public String getBuddy_icon() {
        return buddy_icon;
    }

    public void setBuddy_icon(String buddy_icon) {
        this.buddy_icon = buddy_icon;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isAdoptable() {
        return adoptable;
    }

    public void setAdoptable(boolean adoptable) {
        this.adoptable = adoptable;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
