/*
 * Holds an immutable id and name pair. The Parcel constructor reads an int then a string, the same
 * order writeToParcel writes them, so the pick arrives intact through the result extra.
 */
package com.selvitec.main.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A picked state or city, returned in the "selectionModel" extra. */
public class SelectionModel implements Parcelable {

    private final int id;
    private final String name;

    public SelectionModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    protected SelectionModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the receiver rebuild the pick from the parcelled extra.
     */
    public static final Creator<SelectionModel> CREATOR = new Creator<SelectionModel>() {
        @Override
        public SelectionModel createFromParcel(Parcel in) {
            return new SelectionModel(in);
        }

        @Override
        public SelectionModel[] newArray(int size) {
            return new SelectionModel[size];
        }
    };
}
