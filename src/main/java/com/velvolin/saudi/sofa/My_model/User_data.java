package com.velvolin.saudi.sofa.My_model;

/**
 * The backend's reply to login, register, check/status and the profile updates.
 */
public class User_data {
    /**
     * Fields that a given reply does not carry stay null.
     */
    private String status, api_token, name, email, phone_number, role;

    public String getStatus() { return status; }
    public String getApi_token() { return api_token; }
    public String getName() { return name; }
    public String getEmail() { return email; }
    public String getPhone_number() { return phone_number; }
    public String getRole() { return role; }
}
