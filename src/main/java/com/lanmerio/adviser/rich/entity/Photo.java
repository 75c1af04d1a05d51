package com.lanmerio.adviser.rich.entity;

import java.io.Serializable;

/** A picture on the device that the editor can select. */
public class Photo implements Serializable {
    private int id;
    private String path;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
}
