/*
 * Holds one car model's offer as a Serializable bean: price, fees, subsidies, insurance, a stored
 * total, a list of coupons, and text such as stock condition and gift. Fields are filled through
 * the eight-value constructor or the setters. No method computes or checks an amount.
 */
package com.lanmerio.adviser.pubArticle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an offer also serializes its coupons, so the list and each Coupon in it must be
 * Serializable too.
 */
public class CarOffer implements Serializable {
    // 车辆优惠信息实体类
    private int allowance_subsidy;
    private int amount;
    private int commercial_insurance; // 商业保险
    private int compulsory_insurance; // 交强险
    private int exchange_subsidy; // 置换补贴
    private int factory_subsidy; // 厂家补贴
    private int government_subsidy; // 政府补贴
    private int license_price; // 牌照价格
    private int insurance_discount; // 保险折扣
    /**
     * limit and the other text fields are Strings, while every cost field is an int.
     */
    private String limit;
    private int other_price; // 其他费用
    private int price;
    private int purchase_tax; // 购置税
    private String stock_condition;
    private String gift;
    private String id; // 车型 ID
    private String market_date; // 上市时间
    private String name; // 车型 名字
    private int totalPrice; // 汇总
    private List<Coupon> coupons; // 优惠券

    /**
     * Leaves every int at 0 and every reference at null, including coupons, so getCoupons returns
     * null until setCoupons runs.
     */
    public CarOffer() {

    }

    /**
     * Sets only eight cost fields, in the order commercial insurance, compulsory insurance,
     * licence, discount, other, price, total, purchase tax. All eight are ints, so a misordered
     * argument still compiles. Subsidies, amount, text fields and coupons keep their defaults.
     */
    public CarOffer(int commercial_insurance, int compulsory_insurance, int license_price, int insurance_discount, int other_price, int price, int totalPrice, int purchase_tax) {
        this.commercial_insurance = commercial_insurance;
        this.compulsory_insurance = compulsory_insurance;
        this.license_price = license_price;
        this.insurance_discount = insurance_discount;
        this.other_price = other_price;
        this.price = price;
        this.totalPrice = totalPrice;
        this.purchase_tax = purchase_tax;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    /**
     * The caller's list itself is stored, so later edits to it show here.
     */
    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    /**
     * Stored as given. Nothing here recomputes it when price, tax, insurance or fees change.
     */
    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getAllowance_subsidy() {
        return allowance_subsidy;
    }

    public void setAllowance_subsidy(int allowance_subsidy) {
        this.allowance_subsidy = allowance_subsidy;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getCommercial_insurance() {
        return commercial_insurance;
    }

    public void setCommercial_insurance(int commercial_insurance) {
        this.commercial_insurance = commercial_insurance;
    }

    public int getCompulsory_insurance() {
        return compulsory_insurance;
    }

    public void setCompulsory_insurance(int compulsory_insurance) {
        this.compulsory_insurance = compulsory_insurance;
    }

    public int getExchange_subsidy() {
        return exchange_subsidy;
    }

    public void setExchange_subsidy(int exchange_subsidy) {
        this.exchange_subsidy = exchange_subsidy;
    }

    public int getFactory_subsidy() {
        return factory_subsidy;
    }

    public void setFactory_subsidy(int factory_subsidy) {
        this.factory_subsidy = factory_subsidy;
    }

    public int getGovernment_subsidy() {
        return government_subsidy;
    }

    public void setGovernment_subsidy(int government_subsidy) {
        this.government_subsidy = government_subsidy;
    }

    public int getLicense_price() {
        return license_price;
    }

    public void setLicense_price(int license_price) {
        this.license_price = license_price;
    }

    public int getInsurance_discount() {
        return insurance_discount;
    }

    public void setInsurance_discount(int insurance_discount) {
        this.insurance_discount = insurance_discount;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public int getOther_price() {
        return other_price;
    }

    public void setOther_price(int other_price) {
        this.other_price = other_price;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPurchase_tax() {
        return purchase_tax;
    }

    public void setPurchase_tax(int purchase_tax) {
        this.purchase_tax = purchase_tax;
    }

    public String getStock_condition() {
        return stock_condition;
    }

    public void setStock_condition(String stock_condition) {
        this.stock_condition = stock_condition;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    /**
     * The id is a String here, unlike Article's long id.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMarket_date() {
        return market_date;
    }

    public void setMarket_date(String market_date) {
        this.market_date = market_date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Ints print plain and the last five text fields print inside single quotes. limit prints
        // without quotes.
        return "CarOffer{" +
                "allowance_subsidy=" + allowance_subsidy +
                ", amount=" + amount +
                ", commercial_insurance=" + commercial_insurance +
                ", compulsory_insurance=" + compulsory_insurance +
                ", exchange_subsidy=" + exchange_subsidy +
                ", factory_subsidy=" + factory_subsidy +
                ", government_subsidy=" + government_subsidy +
                ", license_price=" + license_price +
                ", insurance_discount=" + insurance_discount +
                ", limit=" + limit +
                ", other_price=" + other_price +
                ", price=" + price +
                ", purchase_tax=" + purchase_tax +
                ", stock_condition='" + stock_condition + '\'' +
                ", gift='" + gift + '\'' +
                ", id='" + id + '\'' +
                ", market_date='" + market_date + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
