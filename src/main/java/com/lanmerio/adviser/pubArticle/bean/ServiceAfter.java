/*
 * Holds one set of after-sale service, upkeep cost and car-loan figures as int fields, plus two
 * text fields for the insurance and the finance company. A bean is filled either all at once
 * through the full constructor or field by field through the setters, and can be passed around as
 * Serializable. No method checks or derives a value: each getter returns what was last stored, and
 * toString prints every field for logging.
 */
package com.lanmerio.adviser.pubArticle.bean;

import java.io.Serializable;

public class ServiceAfter implements Serializable {
    /**
     * Every numeric field is a plain int, so amounts, kilometres and percentages hold whole
     * numbers only, and nothing here checks for negative or out-of-range values.
     */
    private int warranty_year;               //维护检修保修年限
    private int warranty_km;               //保修公里
    private int service_cycle;               //保养周期公里
    private int oil_cost;         //机油费
    private int oil_three_cost;            //机滤费
    private int firstpay_percent;            //首付比例
    private int loan_time;         //借款期限
    private int monthpay;                 //每月还款
    private int insurance_cost;

    private String insurance;               //保险
    private String financial_company;       //金融公司

    /**
     * Leaves every int at 0 and both strings null until the setters fill them.
     */
    public ServiceAfter() {
    }

    /**
     * The nine ints come first and are positional, so two swapped arguments still compile. The
     * order matches the field declarations, with insurance_cost after monthpay and the two strings
     * last.
     */
    public ServiceAfter(int warranty_year, int warranty_km, int service_cycle, int oil_cost, int oil_three_cost, int firstpay_percent, int loan_time, int monthpay, int insurance_cost, String insurance, String financial_company) {
        this.warranty_year = warranty_year;
        this.warranty_km = warranty_km;
        this.service_cycle = service_cycle;
        this.oil_cost = oil_cost;
        this.oil_three_cost = oil_three_cost;
        this.firstpay_percent = firstpay_percent;
        this.loan_time = loan_time;
        this.monthpay = monthpay;
        this.insurance_cost = insurance_cost;
        this.insurance = insurance;
        this.financial_company = financial_company;
    }

    public int getWarranty_year() {
        return warranty_year;
    }

    public void setWarranty_year(int warranty_year) {
        this.warranty_year = warranty_year;
    }

    public int getWarranty_km() {
        return warranty_km;
    }

    public void setWarranty_km(int warranty_km) {
        this.warranty_km = warranty_km;
    }

    public int getService_cycle() {
        return service_cycle;
    }

    public void setService_cycle(int service_cycle) {
        this.service_cycle = service_cycle;
    }

    public int getOil_cost() {
        return oil_cost;
    }

    public void setOil_cost(int oil_cost) {
        this.oil_cost = oil_cost;
    }

    public int getOil_three_cost() {
        return oil_three_cost;
    }

    public void setOil_three_cost(int oil_three_cost) {
        this.oil_three_cost = oil_three_cost;
    }

    public int getFirstpay_percent() {
        return firstpay_percent;
    }

    public void setFirstpay_percent(int firstpay_percent) {
        this.firstpay_percent = firstpay_percent;
    }

    public int getLoan_time() {
        return loan_time;
    }

    public void setLoan_time(int loan_time) {
        this.loan_time = loan_time;
    }

    public int getMonthpay() {
        return monthpay;
    }

    public void setMonthpay(int monthpay) {
        this.monthpay = monthpay;
    }


    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public String getFinancial_company() {
        return financial_company;
    }

    public void setFinancial_company(String financial_company) {
        this.financial_company = financial_company;
    }

    public int getInsurance_cost() {
        return insurance_cost;
    }

    public void setInsurance_cost(int insurance_cost) {
        this.insurance_cost = insurance_cost;
    }

    /**
     * Wraps the two strings in quotes and prints a null one as 'null'. For example, a bean from
     * the no-arg constructor prints warranty_year=0 through insurance_cost=0, then
     * insurance='null' and financial_company='null'.
     */
    @Override
    public String toString() {
        return "ServiceAfter{" +
                "warranty_year=" + warranty_year +
                ", warranty_km=" + warranty_km +
                ", service_cycle=" + service_cycle +
                ", oil_cost=" + oil_cost +
                ", oil_three_cost=" + oil_three_cost +
                ", firstpay_percent=" + firstpay_percent +
                ", loan_time=" + loan_time +
                ", monthpay=" + monthpay +
                ", insurance_cost=" + insurance_cost +
                ", insurance='" + insurance + '\'' +
                ", financial_company='" + financial_company + '\'' +
                '}';
    }
}
