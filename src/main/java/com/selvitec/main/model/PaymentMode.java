package com.selvitec.main.model;

/**
 * A payment mode a school may accept, from the server's master detail (Gson, field names as JSON
 * keys). isEnabled is 1 or 0.
 */
public class PaymentMode {

    private int id;
    private String name;
    private int isEnabled;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIsEnabled() {
        return isEnabled;
    }
}
