/*
 * Holds a challenge's id, name and picture, and makes it Parcelable so it can travel in a Bundle
 * or Intent and be rebuilt through CREATOR.
 */
package com.solbevo.clipindia.data.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A challenge the discover screen shows as a page: its name and picture.
 */
public class Challenge implements Parcelable {
    public int id;
    public String name;
    public String image;

    public Challenge() {
    }

    /**
     * Must read id, name and image in exactly the order writeToParcel writes them, or the fields
     * come back shifted or mistyped.
     */
    protected Challenge(Parcel in) {
        id = in.readInt();
        name = in.readString();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(image);
    }

    /**
     * None of the fields is a file descriptor, so no contents flag is set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Challenge> CREATOR = new Creator<Challenge>() {
        @Override
        public Challenge createFromParcel(Parcel in) {
            return new Challenge(in);
        }

        @Override
        public Challenge[] newArray(int size) {
            return new Challenge[size];
        }
    };
}
