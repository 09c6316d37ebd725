/*
 * Holds a product for three uses: the backend's JSON, a cart row built from local columns, and a
 * list placeholder holding only a title. It is passed between screens as a Parcelable. The parcel
 * constructor reads every field, including the nested User, Video and Image objects, in the exact
 * order writeToParcel writes it.
 */
package com.velvolin.saudi.sofa.My_model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A product as the backend sends it, also a cart row (the cart table's columns) and the "load"
 * placeholder row of the paged lists.
 */
public class Product implements Parcelable {
    /**
     * The primitive ints stay 0 when not set, while price, quantity and is_info are boxed so that
     * a missing value stays null.
     */
    private int id, user_id, total_price;
    private Integer price, quantity, is_info;
    private String title, description, image, area, city, status;
    private User user;
    private Video video;
    private List<Image> images;

    /**
     * Sets only the title; every other field keeps its default, so images, user and video are
     * null.
     */
    public Product(String title) {
        this.title = title;
    }

    // Same order as the cart table's columns: id, title, saller, image, total_price, quantity, price.
    public Product(int id, String title, int saller, String image, int total_price, int quantity, int price) {
        // The seller's id goes into user_id, and price and quantity are boxed; fields outside the
        // cart table stay null.
        this.id = id;
        this.title = title;
        this.user_id = saller;
        this.image = image;
        this.total_price = total_price;
        this.quantity = quantity;
        this.price = price;
    }

    /**
     * The boxed fields use readValue so a null written by writeValue comes back as null. A null
     * images list round-trips as null through writeTypedList and createTypedArrayList.
     */
    protected Product(Parcel in) {
        id = in.readInt();
        user_id = in.readInt();
        total_price = in.readInt();
        price = (Integer) in.readValue(null);
        quantity = (Integer) in.readValue(null);
        is_info = (Integer) in.readValue(null);
        title = in.readString();
        description = in.readString();
        image = in.readString();
        area = in.readString();
        city = in.readString();
        status = in.readString();
        // Each nested object is read with its own class's loader, and a null user or video is
        // written and read back as null.
        user = in.readParcelable(User.class.getClassLoader());
        video = in.readParcelable(Video.class.getClassLoader());
        images = in.createTypedArrayList(Image.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(user_id);
        dest.writeInt(total_price);
        dest.writeValue(price);
        dest.writeValue(quantity);
        dest.writeValue(is_info);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(area);
        dest.writeString(city);
        dest.writeString(status);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(video, flags);
        dest.writeTypedList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public int getId() { return id; }
    public int getUserId() { return user_id; }
    public int getTotal_price() { return total_price; }
    public Integer getPrice() { return price; }
    public Integer getQuantity() { return quantity; }
    public Integer getIsInfo() { return is_info; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public String getArea() { return area; }
    public String getCity() { return city; }
    public String getStatus() { return status; }
    public User getUser() { return user; }
    public Video getVideo() { return video; }
    public List<Image> getImages() { return images; }
}
