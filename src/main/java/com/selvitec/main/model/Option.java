/*
 * Holds one answer choice as three final strings. The Parcel constructor and writeToParcel use the
 * same order, so a choice rebuilt from a parcel matches the one written, and Question parcels its
 * option list through this class's CREATOR.
 */
package com.selvitec.main.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One answer choice of a question. An option of type "Sign" is shown as the drawable named by
 * optionImageUrl instead of its text.
 */
public class Option implements Parcelable {

    private final String option;
    private final String optionType;
    private final String optionImageUrl;

    public Option(String option, String optionType, String optionImageUrl) {
        this.option = option;
        this.optionType = optionType;
        this.optionImageUrl = optionImageUrl;
    }

    /**
     * Reads option, type and image name in the order writeToParcel writes them.
     */
    protected Option(Parcel in) {
        option = in.readString();
        optionType = in.readString();
        optionImageUrl = in.readString();
    }

    public String getOption() {
        return option;
    }

    public String getOptionType() {
        return optionType;
    }

    public String getOptionImageUrl() {
        return optionImageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(option);
        dest.writeString(optionType);
        dest.writeString(optionImageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Question's createTypedArrayList to rebuild each option in its list.
     */
    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };
}
