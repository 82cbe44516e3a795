package com.dalvavik.grouptracker.model;

public class Ticket {

    private String type;
    private String age;
    private String price;

    public Ticket(String type, String age, String price) {
        this.type = type;
        this.age = age;
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public String getAge() {
        return age;
    }

    public String getPrice() {
        return price;
    }
}
