/*
 * Name and whole-number price of one item inside an add-on package, with plain getters and setters
 * and no checks.
 */
package com.lanmerio.adviser.pubArticle.bean;

/**
 * 加装包里的一项
 */
public class EquipItem {
    private String name;
    private int price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
