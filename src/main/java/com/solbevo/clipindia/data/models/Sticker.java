package com.solbevo.clipindia.data.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sticker: picked in the sticker picker and handed back as a Parcelable, shown in comments and messages.
 */
public class Sticker implements Parcelable {
    public int id;
    public String image;

    public Sticker() {
    }

    /**
     * Reads in the order writeToParcel writes: id, then image. Change both together.
     */
    protected Sticker(Parcel in) {
        id = in.readInt();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds the Sticker the picker hands back.
     */
    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };
}
