/*
 * Holds a user's farm details and passes them as a Parcelable: four strings, then the approved and
 * membership ints, read back in the same order. Change_info treats membership 1 as a member.
 */
package com.velvolin.saudi.sofa.My_model.User_info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's farm info, both as a farm's "info" and as a product seller's "user_info".
 */
public class Info implements Parcelable {
    private String company, main_image, phone_number, flag_number;
    /**
     * Plain ints, so an absent value reads as 0; Change_info compares membership with 1 to check
     * its box.
     */
    private int approved, membership;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a new field needs the
     * same position in both.
     */
    protected Info(Parcel in) {
        company = in.readString();
        main_image = in.readString();
        phone_number = in.readString();
        flag_number = in.readString();
        approved = in.readInt();
        membership = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(company);
        dest.writeString(main_image);
        dest.writeString(phone_number);
        dest.writeString(flag_number);
        dest.writeInt(approved);
        dest.writeInt(membership);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Info> CREATOR = new Creator<Info>() {
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        public Info[] newArray(int size) {
            return new Info[size];
        }
    };

    public String getCompany() { return company; }
    public String getMainImage() { return main_image; }
    public String getPhoneNumber() { return phone_number; }
    public String getFlagNumber() { return flag_number; }
    public int getApproved() { return approved; }
    public int getMembership() { return membership; }
}
