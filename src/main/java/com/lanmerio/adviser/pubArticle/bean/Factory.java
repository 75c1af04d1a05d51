/*
 * Carmaker with its id, name and the list of car series it sells; the list is stored and returned
 * by reference.
 */
package com.lanmerio.adviser.pubArticle.bean;

import java.util.List;

/**
 * 厂商及其在售车系
 */
public class Factory {
    private String id;
    private String factory_name;
    private List<Series> series;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFactory_name() {
        return factory_name;
    }

    public void setFactory_name(String factory_name) {
        this.factory_name = factory_name;
    }

    public List<Series> getSeries() {
        return series;
    }

    public void setSeries(List<Series> series) {
        this.series = series;
    }

    @Override
    public String toString() {
        // The series list prints through each Series.toString, giving for example "Factory{id=3,
        // factory_name=X, series=[Series{id=7, name=Y, urls=null}]}".
        return "Factory{id=" + id + ", factory_name=" + factory_name + ", series=" + series + "}";
    }
}
