package com.velvolin.saudi.sofa.My_model;

/**
 * The about page's sections, each an HTML text.
 */
public class AboutUs {
    /**
     * The names match the JSON keys that Gson fills. There are no setters.
     */
    private String about, mission, vision, goals, sites;

    public String getAbout() { return about; }
    public String getMission() { return mission; }
    public String getVision() { return vision; }
    public String getGoals() { return goals; }
    public String getSites() { return sites; }
}
