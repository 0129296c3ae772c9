package com.selvitec.main.model;

/** An area of a city, from the server's master detail (Gson, field names as JSON keys). */
public class Area {

    private int id;
    private int cityId;
    private String areaName;

    public int getId() {
        return id;
    }

    public int getCityId() {
        return cityId;
    }

    public String getAreaName() {
        return areaName;
    }
}
