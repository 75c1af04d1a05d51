/*
 * Holds one car purchase cost breakdown as whole-number ints: the car price, purchase tax, the two
 * insurance amounts with a discount, the licence and other fees, and the full amount. totalPrice
 * is stored exactly as given. Nothing here sums the other fields or checks that it matches them,
 * so whoever fills the bean keeps them consistent. Values come in through the eight-argument
 * constructor or the setters, and toString prints them all.
 */
package com.lanmerio.adviser.pubArticle.bean;

import java.io.Serializable;

public class TotalPrice implements Serializable {
    private int commercial_insurance;               //商业险
    private int compulsory_insurance;               //交强险
    private int license_price;               //上牌价
    /**
     * An int like the rest, so a discount cannot carry a fractional part here.
     */
    private int insurance_discount;               //保险折扣
    private int other_price;         //其他
    private int price;         //车款
    /**
     * Set independently of the parts, so changing price or a fee through its setter leaves this
     * value unchanged.
     */
    private int totalPrice;            //全款
    private int purchase_tax;            //购置税

    /**
     * Leaves every amount at 0.
     */
    public TotalPrice() {
    }

    /**
     * Eight positional ints in field-declaration order, ending with totalPrice and then
     * purchase_tax; a swapped pair still compiles.
     */
    public TotalPrice(int commercial_insurance, int compulsory_insurance, int license_price, int insurance_discount, int other_price, int price, int totalPrice, int purchase_tax) {
        this.commercial_insurance = commercial_insurance;
        this.compulsory_insurance = compulsory_insurance;
        this.license_price = license_price;
        this.insurance_discount = insurance_discount;
        this.other_price = other_price;
        this.price = price;
        this.totalPrice = totalPrice;
        this.purchase_tax = purchase_tax;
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

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getPurchase_tax() {
        return purchase_tax;
    }

    public void setPurchase_tax(int purchase_tax) {
        this.purchase_tax = purchase_tax;
    }

    @Override
    public String toString() {
        return "TotalPrice{" +
                "commercial_insurance=" + commercial_insurance +
                ", compulsory_insurance=" + compulsory_insurance +
                ", license_price=" + license_price +
                ", insurance_discount=" + insurance_discount +
                ", other_price=" + other_price +
                ", price=" + price +
                ", totalPrice=" + totalPrice +
                ", purchase_tax=" + purchase_tax +
                '}';
    }
}
