package com.lanmerio.adviser.pubArticle.bean;

/**
 * Plain holder for one configuration category. Each getter returns its field as stored and each
 * setter assigns without checks or conversion, so any parsing, defaults or validation are up to
 * the callers. Most values, the amount in money among them, are kept as text; only section is
 * numeric and hasFinished is a flag.
 */
public class Cate {
    private String id;
    private String name;
    private String item;
    private String type;
    private String url;
    private String value;
    private String field;
    /**
     * An amount held as text; callers parse it themselves.
     */
    private String money;
    /**
     * Stays 0 until set, because int fields default to zero.
     */
    private int section;
    /**
     * Held by reference and null until set; changes to the Series object are seen through this
     * field.
     */
    private Series series;
    /**
     * False until set; the getter's name isHasFinished follows the field name.
     */
    private boolean hasFinished;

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

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public Series getSeries() {
        return series;
    }

    public void setSeries(Series series) {
        this.series = series;
    }

    public boolean isHasFinished() {
        return hasFinished;
    }

    public void setHasFinished(boolean hasFinished) {
        this.hasFinished = hasFinished;
    }
}
