/*
 * Add-on package record: a title, the car it applies to, a price, a total and the list of items it
 * contains. Values are stored and returned unchanged; nothing here computes total or price from
 * the items.
 */
package com.lanmerio.adviser.pubArticle.bean;

import java.util.List;

/**
 * 加装包：标题、适用车型、价格合计及其各项
 */
public class Equip {
    private long id;
    private String title;
    private String name;
    private int price;
    /**
     * Kept as text, separate from the int price.
     */
    private String total;
    /**
     * An int flag rather than a boolean, so callers compare it against a number.
     */
    private int checked;
    /**
     * The item list is stored and returned by reference and is null until set.
     */
    private List<EquipItem> equips;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public List<EquipItem> getEquips() {
        return equips;
    }

    public void setEquips(List<EquipItem> equips) {
        this.equips = equips;
    }
}
