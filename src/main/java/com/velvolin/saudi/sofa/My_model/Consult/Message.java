/*
 * Holds one consultation message and lets it be passed as a Parcelable. The parcel constructor
 * reads the fields in the order writeToParcel writes them. The setters fill a message built with
 * the no-argument constructor.
 */
package com.velvolin.saudi.sofa.My_model.Consult;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message of a consultation; user_id 0 marks the administration's reply.
 */
public class Message implements Parcelable {
    private int user_id;
    /**
     * Boxed so it can be null; writeValue and readValue keep a null, while user_id is a plain int
     * written with writeInt.
     */
    private Integer consult_id;
    private String text, created_at;

    /**
     * Leaves user_id 0, consult_id null and both texts null until the setters run.
     */
    public Message() {
    }

    protected Message(Parcel in) {
        user_id = in.readInt();
        consult_id = (Integer) in.readValue(null);
        text = in.readString();
        created_at = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(user_id);
        dest.writeValue(consult_id);
        dest.writeString(text);
        dest.writeString(created_at);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public int getUserId() { return user_id; }
    public void setUserId(int user_id) { this.user_id = user_id; }
    public Integer getConsultId() { return consult_id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getCreatedAt() { return created_at; }
    public void setCreatedAt(String created_at) { this.created_at = created_at; }
}
