package com.selvitec.main.model;

/** A zip code of an area, from the server's master detail (Gson, field names as JSON keys). */
public class ZipCode {

    private int id;
    private int areaId;
    private String zipCode;

    public int getId() {
        return id;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getZipCode() {
        return zipCode;
    }
}
