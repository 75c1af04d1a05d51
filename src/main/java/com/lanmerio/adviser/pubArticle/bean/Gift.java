/*
 * Gift package record with its id, name, price, content, creation and update times and seller id.
 * Every field, the price and the times included, is held as text as received, with no numeric or
 * date parsing, and the setters assign values without checks.
 */
package com.lanmerio.adviser.pubArticle.bean;

/**
 * 礼包
 */
public class Gift {
    private String id;
    private String name;
    /**
     * Price is text; callers must parse it before doing arithmetic with it.
     */
    private String price;
    private String content;
    private String ctime;
    private String utime;
    private String saler_id;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public void setSaler_id(String saler_id) {
        this.saler_id = saler_id;
    }
}
