/*
 * Holds one article's pricing and metadata as plain Serializable fields with getters and setters.
 * Nothing here computes or checks a value. Every amount, time and text is stored and returned as
 * given. The full constructor fills all fields except price and totalPrice, which only their
 * setters can change. toString prints every field.
 */
package com.lanmerio.adviser.pubArticle.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a field changes it, and copies serialized before the change no longer read
 * back.
 */
public class Article implements Serializable {
    /**
     * Neither constructor sets price or totalPrice, so both stay 0 until their setters run.
     */
    private int price;

    private int totalPrice;

    /**
     * This is the only long field. Every other id here is an int.
     */
    private long id;
    private int author_id;
    /**
     * The time fields are plain ints with no unit fixed here, so whatever the source supplies is
     * kept unchanged.
     */
    private int pub_time;
    private int start_time;
    private int end_time;
    private int dealer_id;
    private int series_id;
    private int ctime;
    private int status;
    private int rise;
    private int amount;
    /**
     * Subsidy, tax, insurance, licence and other-cost amounts are whole ints. Nothing here sums
     * them or checks their sign.
     */
    private int factory_subsidy;
    private int government_subsidy;
    private int allowance_subsidy;
    private int exchange_subsidy;
    private int purchase_tax;
    private int compulsory_insurance;
    private int commercial_insurance;
    private int insurance_discount;
    private int license_price;
    private int other_price;
    private int ref_price; // 参考报价
    /**
     * With the empty constructor these Strings start as null, and string concatenation prints them
     * as the text "null" in toString.
     */
    private String title;
    private String short_title;
    private String thumb;
    private String content;
    /**
     * One String holds all equip ids. Nothing here splits or parses it.
     */
    private String equip_ids;
    private String header;
    private String footer;

    /**
     * Leaves every int at 0 and every String at null, so values can be filled afterwards through
     * the setters.
     */
    public Article() {

    }

    /**
     * Takes 29 values by position: 22 numbers (id, then 21 ints) and 7 Strings, in field order
     * from id to footer. Swapping two int arguments still compiles and silently stores values in
     * the wrong fields.
     */
    public Article(long id, int author_id, int pub_time, int start_time, int end_time, int dealer_id,
                   int series_id, int ctime, int status, int rise, int amount, int factory_subsidy,
                   int government_subsidy, int allowance_subsidy, int exchange_subsidy, int purchase_tax,
                   int compulsory_insurance, int commercial_insurance, int insurance_discount,
                   int license_price, int other_price, int ref_price, String title, String short_title,
                   String thumb, String content, String equip_ids, String header, String footer) {
        this.id = id;
        this.author_id = author_id;
        this.pub_time = pub_time;
        this.start_time = start_time;
        this.end_time = end_time;
        this.dealer_id = dealer_id;
        this.series_id = series_id;
        this.ctime = ctime;
        this.status = status;
        this.rise = rise;
        this.amount = amount;
        this.factory_subsidy = factory_subsidy;
        this.government_subsidy = government_subsidy;
        this.allowance_subsidy = allowance_subsidy;
        this.exchange_subsidy = exchange_subsidy;
        this.purchase_tax = purchase_tax;
        this.compulsory_insurance = compulsory_insurance;
        this.commercial_insurance = commercial_insurance;
        this.insurance_discount = insurance_discount;
        this.license_price = license_price;
        this.other_price = other_price;
        this.ref_price = ref_price;
        this.title = title;
        this.short_title = short_title;
        this.thumb = thumb;
        this.content = content;
        this.equip_ids = equip_ids;
        this.header = header;
        this.footer = footer;
    }



    public int getPrice() {
        return price;
    }

    /**
     * None of the setters validate, so negative or out-of-range amounts are accepted as given.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    /**
     * Stored as given. Nothing here keeps it equal to price plus the cost fields.
     */
    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    public int getPub_time() {
        return pub_time;
    }

    public void setPub_time(int pub_time) {
        this.pub_time = pub_time;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getDealer_id() {
        return dealer_id;
    }

    public void setDealer_id(int dealer_id) {
        this.dealer_id = dealer_id;
    }

    public int getSeries_id() {
        return series_id;
    }

    public void setSeries_id(int series_id) {
        this.series_id = series_id;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRise() {
        return rise;
    }

    public void setRise(int rise) {
        this.rise = rise;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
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

    public int getAllowance_subsidy() {
        return allowance_subsidy;
    }

    public void setAllowance_subsidy(int allowance_subsidy) {
        this.allowance_subsidy = allowance_subsidy;
    }

    public int getExchange_subsidy() {
        return exchange_subsidy;
    }

    public void setExchange_subsidy(int exchange_subsidy) {
        this.exchange_subsidy = exchange_subsidy;
    }

    public int getPurchase_tax() {
        return purchase_tax;
    }

    public void setPurchase_tax(int purchase_tax) {
        this.purchase_tax = purchase_tax;
    }

    public int getCompulsory_insurance() {
        return compulsory_insurance;
    }

    public void setCompulsory_insurance(int compulsory_insurance) {
        this.compulsory_insurance = compulsory_insurance;
    }

    public int getCommercial_insurance() {
        return commercial_insurance;
    }

    public void setCommercial_insurance(int commercial_insurance) {
        this.commercial_insurance = commercial_insurance;
    }

    public int getInsurance_discount() {
        return insurance_discount;
    }

    public void setInsurance_discount(int insurance_discount) {
        this.insurance_discount = insurance_discount;
    }

    public int getLicense_price() {
        return license_price;
    }

    public void setLicense_price(int license_price) {
        this.license_price = license_price;
    }

    public int getOther_price() {
        return other_price;
    }

    public void setOther_price(int other_price) {
        this.other_price = other_price;
    }

    public int getRef_price() {
        return ref_price;
    }

    public void setRef_price(int ref_price) {
        this.ref_price = ref_price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShort_title() {
        return short_title;
    }

    public void setShort_title(String short_title) {
        this.short_title = short_title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEquip_ids() {
        return equip_ids;
    }

    /**
     * The separator format is left to the code that builds and reads this text.
     */
    public void setEquip_ids(String equip_ids) {
        this.equip_ids = equip_ids;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    @Override
    public String toString() {
        // Ints print plain and Strings print inside single quotes. price and totalPrice come after
        // ref_price rather than in declaration order. content prints in full, so the result can be
        // long.
        return "Article{" +
                "id=" + id +
                ", author_id=" + author_id +
                ", pub_time=" + pub_time +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                ", dealer_id=" + dealer_id +
                ", series_id=" + series_id +
                ", ctime=" + ctime +
                ", status=" + status +
                ", rise=" + rise +
                ", amount=" + amount +
                ", factory_subsidy=" + factory_subsidy +
                ", government_subsidy=" + government_subsidy +
                ", allowance_subsidy=" + allowance_subsidy +
                ", exchange_subsidy=" + exchange_subsidy +
                ", purchase_tax=" + purchase_tax +
                ", compulsory_insurance=" + compulsory_insurance +
                ", commercial_insurance=" + commercial_insurance +
                ", insurance_discount=" + insurance_discount +
                ", license_price=" + license_price +
                ", other_price=" + other_price +
                ", ref_price=" + ref_price +
                ", price=" + price +
                ", totalPrice=" + totalPrice +
                ", title='" + title + '\'' +
                ", short_title='" + short_title + '\'' +
                ", thumb='" + thumb + '\'' +
                ", content='" + content + '\'' +
                ", equip_ids='" + equip_ids + '\'' +
                ", header='" + header + '\'' +
                ", footer='" + footer + '\'' +
                '}';
    }
}
