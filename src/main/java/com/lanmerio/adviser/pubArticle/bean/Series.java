/*
 * A car series with id and name; when used as a photo group, urls holds that group's image
 * addresses. It is Serializable so it can be passed inside an Intent or Bundle, and its urls list
 * is stored by reference.
 */
package com.lanmerio.adviser.pubArticle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 车系；相册里也用作一个图片分组（urls）
 */
public class Series implements Serializable {
    private String id;
    private String name;
    private List<String> urls;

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

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public String toString() {
        // A series with no pictures prints as "Series{id=7, name=Y, urls=null}".
        return "Series{id=" + id + ", name=" + name + ", urls=" + urls + "}";
    }
}
