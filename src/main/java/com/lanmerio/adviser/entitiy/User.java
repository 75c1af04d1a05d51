/*
 * Holds a user's profile as seventeen string values, with a getter and a setter per field and no
 * other logic. It implements Serializable so that whole instances can go through Java
 * serialization.
 */
package com.lanmerio.adviser.entitiy;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping a field changes that value, and data serialized before the change then
 * fails to deserialize with InvalidClassException.
 */
public class User implements Serializable{
    /**
     * All fields are Strings, even counts, ids, scores and percentages such as news_num or
     * review_percent. Any numeric use therefore needs parsing plus a null check, because unset
     * fields are null.
     */
    private String dealer_name;
    private String level_info;
    private String mobile;
    private String avatar;
    private String real_name;
    private String dealer_id;
    private String province_id;
    private String news_num;
    private String activity_num;
    private String sex;
    private String intro;
    /**
     * userId is the only camelCase field; its accessors are getUserId and setUserId, while every
     * other accessor keeps the underscore spelling of its field.
     */
    private String userId;
    private String pic_num;
    private String is_vertify;
    private String user_score;
    /**
     * Stored exactly as set, with no range or format check, so callers must validate it before
     * treating it as a percentage.
     */
    private String review_percent;
    private String review_num;

    public String getDealer_name() {
        return dealer_name;
    }

    public void setDealer_name(String dealer_name) {
        this.dealer_name = dealer_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLevel_info() {
        return level_info;
    }

    public void setLevel_info(String level_info) {
        this.level_info = level_info;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getDealer_id() {
        return dealer_id;
    }

    public void setDealer_id(String dealer_id) {
        this.dealer_id = dealer_id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getNews_num() {
        return news_num;
    }

    public void setNews_num(String news_num) {
        this.news_num = news_num;
    }

    public String getActivity_num() {
        return activity_num;
    }

    public void setActivity_num(String activity_num) {
        this.activity_num = activity_num;
    }

    public String getPic_num() {
        return pic_num;
    }

    public void setPic_num(String pic_num) {
        this.pic_num = pic_num;
    }

    public String getReview_percent() {
        return review_percent;
    }

    public void setReview_percent(String review_percent) {
        this.review_percent = review_percent;
    }

    public String getReview_num() {
        return review_num;
    }

    public void setReview_num(String review_num) {
        this.review_num = review_num;
    }

    public String getIs_vertify() {
        return is_vertify;
    }

    public void setIs_vertify(String is_vertify) {
        this.is_vertify = is_vertify;
    }

    public String getUser_score() {
        return user_score;
    }

    public void setUser_score(String user_score) {
        this.user_score = user_score;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
