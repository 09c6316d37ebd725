/*
 * Holds a farm's account data as Gson parses it: id, name, email, area and city names, the nested
 * Info and the farm's images. Change_info fills its form from it and matches the spinner by city
 * name.
 */
package com.velvolin.saudi.sofa.My_model.User_info;

import com.velvolin.saudi.sofa.My_model.Image;

import java.util.List;

/**
 * A farm (a seller) as user/info and search return it.
 */
public class UserInfo {
    private int id;
    private String name, email, area_name, city_name;
    private Info info;
    private List<Image> images;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getEmail() { return email; }
    public String getAreaName() { return area_name; }
    public String getCityName() { return city_name; }
    public Info getInfo() { return info; }
    public List<Image> getImages() { return images; }
}
