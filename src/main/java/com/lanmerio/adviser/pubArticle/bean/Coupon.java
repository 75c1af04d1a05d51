/*
 * One cash discount as a name and amount pair, Serializable so it can be passed between screens in
 * an Intent or Bundle. The no-argument constructor leaves key null and value 0 until the setters
 * run.
 */
package com.lanmerio.adviser.pubArticle.bean;

import java.io.Serializable;

/**
 * 一项现金优惠：key 为优惠字段名，value 为金额
 */
public class Coupon implements Serializable {
    private String key;
    /**
     * Whole-number amount; fractional values cannot be held.
     */
    private int value;

    public Coupon() {
    }

    public Coupon(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
