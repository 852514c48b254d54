package com.lanrivel.watchbar.phone.bean;

/**
 * A province, city, county or street of the region asset (XmlParseUtil).
 */
public class Region {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
