package com.dalvavik.grouptracker.model;

public class AnimalNews {

    private String id;
    private String common_name;
    private String date;
    private String info;
    private String imageURL;

    public void setId(String id) {
        this.id = id;
    }

    public void setCommon_name(String common_name) {
        this.common_name = common_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
