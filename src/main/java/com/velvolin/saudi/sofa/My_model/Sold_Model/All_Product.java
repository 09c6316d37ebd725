/*
 * Holds one order line and passes it as a Parcelable, writing quantity, price and the nested
 * Product in that order and reading them back the same way.
 */
package com.velvolin.saudi.sofa.My_model.Sold_Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velvolin.saudi.sofa.My_model.Product;

/**
 * One line of an order: the product, its quantity and price.
 */
public class All_Product implements Parcelable {
    /**
     * Plain ints, so they are 0 when not set and have no null form.
     */
    private int quantity, price;
    private Product product;

    /**
     * The product is rebuilt through Product's own parcel code with its class loader, and a null
     * product round-trips as null.
     */
    protected All_Product(Parcel in) {
        quantity = in.readInt();
        price = in.readInt();
        product = in.readParcelable(Product.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(quantity);
        dest.writeInt(price);
        dest.writeParcelable(product, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<All_Product> CREATOR = new Creator<All_Product>() {
        public All_Product createFromParcel(Parcel in) {
            return new All_Product(in);
        }

        public All_Product[] newArray(int size) {
            return new All_Product[size];
        }
    };

    public int getQuantity() { return quantity; }
    public int getPrice() { return price; }
    public Product getProduct() { return product; }
}
