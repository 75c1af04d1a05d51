package com.lanmerio.adviser.entitiy;

import java.io.Serializable;
import java.util.List;

/** One named group of album pictures (server paths) of a given type. */
public class Picture implements Serializable {
    private String name;
    private List<String> pics;
    private int type;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<String> getPics() { return pics; }
    public void setPics(List<String> pics) { this.pics = pics; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
