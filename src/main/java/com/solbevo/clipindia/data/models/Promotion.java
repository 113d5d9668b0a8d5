/*
 * Holds a promotion's title, description and picture, and makes it Parcelable so its page can
 * receive it in arguments and rebuild it through CREATOR.
 */
package com.solbevo.clipindia.data.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A promotion, handed to its page as a Parcelable.
 */
public class Promotion implements Parcelable {
    public String title;
    public String description;
    public String image;

    public Promotion() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them; changing one order without
     * the other swaps the fields silently, since all three are strings.
     */
    protected Promotion(Parcel in) {
        title = in.readString();
        description = in.readString();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel in) {
            return new Promotion(in);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };
}
