/*
 * Wraps an image that either comes from the server or was picked on the device. Parceling carries
 * the id, the url and the local Uri in that fixed order, so an Image keeps its local Uri when it
 * is passed between screens.
 */
package com.velvolin.saudi.sofa.My_model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product or farm image: a server image (id, image url) or a local pick (a Uri, never sent as
 * JSON).
 */
public class Image implements Parcelable {
    private int id;
    private String image;
    /**
     * transient makes Gson skip this field, but writeToParcel still includes it.
     */
    private transient Uri imageUri;

    /**
     * A local pick keeps id 0 and a null image url.
     */
    public Image(Uri imageUri) {
        this.imageUri = imageUri;
    }

    protected Image(Parcel in) {
        id = in.readInt();
        image = in.readString();
        imageUri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(image);
        dest.writeParcelable(imageUri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public int getId() { return id; }
    public String getImage() { return image; }
    public Uri getImageUri() { return imageUri; }
}
