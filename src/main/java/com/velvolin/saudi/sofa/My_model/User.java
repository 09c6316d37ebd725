/*
 * Holds a seller's name and farm info and parcels them, the name first and then the nested Info.
 */
package com.velvolin.saudi.sofa.My_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velvolin.saudi.sofa.My_model.User_info.Info;

/**
 * The seller of a product: name and farm info.
 */
public class User implements Parcelable {
    private String name;
    private Info user_info;

    /**
     * Reads name and then user_info, matching the order writeToParcel uses; a null user_info
     * round-trips as null.
     */
    protected User(Parcel in) {
        name = in.readString();
        user_info = in.readParcelable(Info.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(user_info, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getName() { return name; }
    /**
     * Returns the nested farm info as parsed or parceled, or null when it is absent.
     */
    public Info getUserInfo() { return user_info; }
}
