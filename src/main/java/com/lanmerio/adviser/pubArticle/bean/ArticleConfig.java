/*
 * Holds an article's option lists and text settings as a Serializable bean: five lists of strings
 * and eight single strings. Values come in through the full constructor or the setters and go out
 * through the getters unchanged, lists by reference. Nothing is computed or checked.
 */
package com.lanmerio.adviser.pubArticle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this also serializes each list, so the list objects placed here must be of a
 * Serializable class. Otherwise writing the object throws NotSerializableException.
 */
public class ArticleConfig implements Serializable {

    private String cate;
    private List<String> down;
    private List<String> exchange;
    private List<String> rise;
    private List<String> newcar;
    private List<String> car_offer;
    private String coupon_down;
    private String coupon_exchange;
    private String coupon_rise;
    /**
     * price and limit are Strings here, unlike the int price fields in Article and CarOffer.
     */
    private String price;
    private String limit;
    private String packages;
    private String service_after;

    public ArticleConfig() {
    }

    /**
     * The five List<String> parameters share one type, and so do the eight String parameters. A
     * swapped argument still compiles.
     */
    public ArticleConfig(String cate, List<String> down, List<String> exchange, List<String> rise,
                         List<String> newcar, List<String> car_offer, String coupon_down,
                         String coupon_exchange, String coupon_rise, String price, String limit,
                         String packages, String service_after) {
        this.cate = cate;
        // Lists are kept by reference, so later changes to the caller's list show up here.
        this.down = down;
        this.exchange = exchange;
        this.rise = rise;
        this.newcar = newcar;
        this.car_offer = car_offer;
        this.coupon_down = coupon_down;
        this.coupon_exchange = coupon_exchange;
        this.coupon_rise = coupon_rise;
        this.price = price;
        this.limit = limit;
        this.packages = packages;
        this.service_after = service_after;
    }

    public List<String> getCar_offer() {
        return car_offer;
    }

    public void setCar_offer(List<String> car_offer) {
        this.car_offer = car_offer;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public List<String> getDown() {
        return down;
    }

    public void setDown(List<String> down) {
        this.down = down;
    }

    /**
     * getExchange, getRise and getNewcar return the raw List type, so callers see elements as
     * Object and must cast to String. getDown and getCar_offer keep List<String>.
     */
    public List getExchange() {
        return exchange;
    }

    public void setExchange(List<String> exchange) {
        this.exchange = exchange;
    }

    public List getRise() {
        return rise;
    }

    public void setRise(List<String> rise) {
        this.rise = rise;
    }

    public List getNewcar() {
        return newcar;
    }

    public void setNewcar(List<String> newcar) {
        this.newcar = newcar;
    }

    public String getCoupon_down() {
        return coupon_down;
    }

    public void setCoupon_down(String coupon_down) {
        this.coupon_down = coupon_down;
    }

    public String getCoupon_exchange() {
        return coupon_exchange;
    }

    public void setCoupon_exchange(String coupon_exchange) {
        this.coupon_exchange = coupon_exchange;
    }

    public String getCoupon_rise() {
        return coupon_rise;
    }

    public void setCoupon_rise(String coupon_rise) {
        this.coupon_rise = coupon_rise;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getService_after() {
        return service_after;
    }

    public void setService_after(String service_after) {
        this.service_after = service_after;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString inside single quotes, so a list of a and b in
        // down appears as down='[a, b]'.
        return "ArticleConfig{" +
                "cate='" + cate + '\'' +
                ", down='" + down + '\'' +
                ", exchange='" + exchange + '\'' +
                ", rise='" + rise + '\'' +
                ", newcar='" + newcar + '\'' +
                ", coupon_down='" + coupon_down + '\'' +
                ", coupon_exchange='" + coupon_exchange + '\'' +
                ", coupon_rise='" + coupon_rise + '\'' +
                ", price='" + price + '\'' +
                ", limit='" + limit + '\'' +
                ", packages='" + packages + '\'' +
                '}';
    }
}
