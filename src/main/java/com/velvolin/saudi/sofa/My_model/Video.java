/*
 * Holds a product video's url and parcels it as a single string.
 */
package com.velvolin.saudi.sofa.My_model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product's video: its url.
 */
public class Video implements Parcelable {
    /**
     * Set only by JSON parsing or by parceling, since there is no other constructor.
     */
    private String video;

    /**
     * Reads the single string writeToParcel writes; a null url round-trips as null.
     */
    protected Video(Parcel in) {
        video = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(video);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public String getVideo() { return video; }
}
