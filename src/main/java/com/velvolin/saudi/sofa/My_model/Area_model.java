package com.velvolin.saudi.sofa.My_model;

/**
 * An area or a city (a city's parent_id is its area's id); spinners show its name.
 */
public class Area_model {
    private Integer id, parent_id;
    private String name;

    /**
     * Leaves parent_id null for objects built here.
     */
    public Area_model(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() { return id; }
    public Integer getParent_id() { return parent_id; }
    public String getName() { return name; }

    /**
     * ArrayAdapter shows toString(), so spinners list the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
