package com.velvolin.saudi.sofa.My_model.Sold_Model;

import java.util.ArrayList;

/**
 * An order with its product lines; status 0 is pending. SoldOrder("load") is the list's loading
 * row.
 */
public class SoldOrder {
    private int id, status;
    private String created_at;
    private ArrayList<All_Product> products;

    /**
     * The date field carries "load" for the placeholder row. id and status stay 0, which also
     * reads as pending, and products stays null.
     */
    public SoldOrder(String created_at) {
        this.created_at = created_at;
    }

    public int getId() { return id; }
    public int getStatus() { return status; }
    public String getCreatedAt() { return created_at; }
    public ArrayList<All_Product> getProducts() { return products; }
}
