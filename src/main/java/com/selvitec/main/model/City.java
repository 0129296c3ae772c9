package com.selvitec.main.model;

/**
 * A city of a state, read from the server's master detail (Gson, field names as JSON keys) and
 * from the local database. otherName is the city's alternate name.
 */
public class City {

    private int id;
    private int stateId;
    private String cityName;
    private String otherName;

    public City() {
    }

    public City(int id, int stateId, String cityName, String otherName) {
        this.id = id;
        this.stateId = stateId;
        this.cityName = cityName;
        this.otherName = otherName;
    }

    public int getId() {
        return id;
    }

    public int getStateId() {
        return stateId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getOtherName() {
        return otherName;
    }
}
