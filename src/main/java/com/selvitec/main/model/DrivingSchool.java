/*
 * Carries one school record between Gson, the local database and the screens. The Parcel
 * constructor and writeToParcel move every field, including the local-only ones, in one fixed
 * order, so a school keeps its bookmark, distance and row type when passed in a Bundle. The
 * no-argument constructor serves Gson and database reads, and the int constructor builds a row
 * that holds only a view type.
 */
package com.selvitec.main.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A driving school, read by Gson from the server's "drivingSchools" list (field names are the
 * JSON keys) and stored in the local database. zipCodeId, paymentMode and closeDays are
 * comma-separated id lists; openTime and closeTime are "HH:mm:ss"; a latitude or longitude of 0
 * means unknown. bookmarked, distance and viewType are local only; viewType 1 marks an ad row.
 */
public class DrivingSchool implements Parcelable {

    /** Distance given to schools without coordinates, so they sort after located ones. */
    public static final float MAX_DISTANCE = 100000f;

    private int id;
    private int stateId;
    private int cityId;
    private int areaId;
    private String zipCodeId;
    private String name;
    private String contactName;
    private String contactNumber1;
    private String contactNumber2;
    private String whatsAppNumber;
    private String address;
    private String services;
    private String website;
    private String email;
    private String openTime;
    private String closeTime;
    private String closeDays;
    private String paymentMode;
    private String establishedYear;
    private double latitude;
    private double longitude;
    private boolean bookmarked;
    private float distance;
    /**
     * Has no setter; only the int constructor sets it, so schools from Gson or the database keep
     * 0.
     */
    private int viewType;

    /**
     * Leaves numbers at 0, strings null and bookmarked false until setters or Gson fill them.
     */
    public DrivingSchool() {
    }

    /** Placeholder row of the given view type. */
    public DrivingSchool(int viewType) {
        // All other fields stay 0, null or false, so getName() returns null on such a row; check
        // viewType before reading school data.
        this.viewType = viewType;
    }

    /**
     * Reads in exactly the order writeToParcel writes: four ints, fifteen strings, two doubles, a
     * byte, a float and an int. A new field must go at the same position in both methods, or every
     * later field is read from the wrong bytes.
     */
    protected DrivingSchool(Parcel in) {
        id = in.readInt();
        stateId = in.readInt();
        cityId = in.readInt();
        areaId = in.readInt();
        zipCodeId = in.readString();
        name = in.readString();
        contactName = in.readString();
        contactNumber1 = in.readString();
        contactNumber2 = in.readString();
        whatsAppNumber = in.readString();
        address = in.readString();
        services = in.readString();
        website = in.readString();
        email = in.readString();
        openTime = in.readString();
        closeTime = in.readString();
        closeDays = in.readString();
        paymentMode = in.readString();
        establishedYear = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        // Any non-zero byte reads back as true; writeToParcel writes 1 or 0.
        bookmarked = in.readByte() != 0;
        // Distance is carried along, so a receiver need not recompute it.
        distance = in.readFloat();
        viewType = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getZipCodeId() {
        return zipCodeId;
    }

    public void setZipCodeId(String zipCodeId) {
        this.zipCodeId = zipCodeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber1() {
        return contactNumber1;
    }

    public void setContactNumber1(String contactNumber1) {
        this.contactNumber1 = contactNumber1;
    }

    public String getContactNumber2() {
        return contactNumber2;
    }

    public void setContactNumber2(String contactNumber2) {
        this.contactNumber2 = contactNumber2;
    }

    public String getWhatsAppNumber() {
        return whatsAppNumber;
    }

    public void setWhatsAppNumber(String whatsAppNumber) {
        this.whatsAppNumber = whatsAppNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getServices() {
        return services;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getCloseDays() {
        return closeDays;
    }

    public void setCloseDays(String closeDays) {
        this.closeDays = closeDays;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getEstablishedYear() {
        return establishedYear;
    }

    public void setEstablishedYear(String establishedYear) {
        this.establishedYear = establishedYear;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field.
        dest.writeInt(id);
        dest.writeInt(stateId);
        dest.writeInt(cityId);
        dest.writeInt(areaId);
        dest.writeString(zipCodeId);
        dest.writeString(name);
        dest.writeString(contactName);
        dest.writeString(contactNumber1);
        dest.writeString(contactNumber2);
        dest.writeString(whatsAppNumber);
        dest.writeString(address);
        dest.writeString(services);
        dest.writeString(website);
        dest.writeString(email);
        dest.writeString(openTime);
        dest.writeString(closeTime);
        dest.writeString(closeDays);
        dest.writeString(paymentMode);
        dest.writeString(establishedYear);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // Parcel has no boolean write here, so the flag goes out as the byte 1 for true or 0 for
        // false.
        dest.writeByte((byte) (bookmarked ? 1 : 0));
        dest.writeFloat(distance);
        dest.writeInt(viewType);
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds schools from a Parcel through this public static field named CREATOR.
     */
    public static final Creator<DrivingSchool> CREATOR = new Creator<DrivingSchool>() {
        @Override
        public DrivingSchool createFromParcel(Parcel in) {
            return new DrivingSchool(in);
        }

        @Override
        public DrivingSchool[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new DrivingSchool[size];
        }
    };
}
