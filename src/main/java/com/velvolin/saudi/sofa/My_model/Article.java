/*
 * Carries a magazine article between screens as a Parcelable, writing its three strings and
 * reading them back in the same order.
 */
package com.velvolin.saudi.sofa.My_model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A magazine article: title, HTML content and image url.
 */
public class Article implements Parcelable {
    private String title, content, image;

    /**
     * Reads title, content and image in exactly the order writeToParcel writes them, so a new
     * field must be added to both.
     */
    protected Article(Parcel in) {
        title = in.readString();
        content = in.readString();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild Articles from a Parcel.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getImage() { return image; }
}
