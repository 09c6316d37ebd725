package com.velvolin.saudi.sofa.My_model.Consult;

import java.util.ArrayList;

/**
 * A consultation with its messages; status 1 is closed. Consult("load") is the list's loading row.
 */
public class Consult {
    private String title, created_at;
    private int status;
    private ArrayList<Message> messages;

    /**
     * Sets only the title. status stays 0 and messages stays null, as the "load" row expects.
     */
    public Consult(String title) {
        this.title = title;
    }

    public String getTitle() { return title; }
    public String getCreatedAt() { return created_at; }
    public int getStatus() { return status; }
    public ArrayList<Message> getMessages() { return messages; }
}
