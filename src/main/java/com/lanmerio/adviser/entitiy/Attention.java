/*
 * Holds one record of fourteen values, with a getter and a setter per field and no other logic. It
 * is filled either through the full constructor, or through the empty constructor followed by the
 * setters.
 */
package com.lanmerio.adviser.entitiy;

public class Attention {
    private String ctime;
    private String real_name;
    private String avatar;
    private String ctime_str;
    private String car_name;
    private int is_price;
    private String user_name;
    private String city_str;
    /**
     * Stored as a float, which keeps about seven significant digits; for example, 123456.78f is
     * held as 123456.78125.
     */
    private float price;
    /**
     * A long, unlike user_id, which is an int; copying id into an int needs an explicit narrowing
     * cast, which drops any bits above 2^31-1.
     */
    private long id;
    private int user_id;
    /**
     * Also a float, so the same precision limit applies when it is compared with price.
     */
    private float saler_price;
    private String user_phone;
    private int is_called;



    /**
     * Leaves every field at its Java default (null for strings, 0 for numbers) until the setters
     * are called.
     */
    public Attention() {
    }

    /**
     * Arguments come in the same order as the fields are declared. Many of them share a type
     * (eight Strings, three ints, two floats), so swapped arguments still compile and silently
     * land in the wrong field.
     */
    public Attention(String ctime, String real_name, String avatar, String ctime_str, String car_name, int is_price, String user_name, String city_str,
                     float price, long id, int user_id, float saler_price, String user_phone, int is_called) {
        this.ctime = ctime;
        this.real_name = real_name;
        this.avatar = avatar;
        this.ctime_str = ctime_str;
        this.car_name = car_name;
        this.is_price = is_price;
        this.user_name = user_name;
        this.city_str = city_str;
        this.price = price;
        this.id = id;
        this.user_id = user_id;
        this.saler_price = saler_price;
        this.user_phone = user_phone;
        this.is_called = is_called;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public int getIs_called() {
        return is_called;
    }

    public void setIs_called(int is_called) {
        this.is_called = is_called;
    }

    public float getSaler_price() {
        return saler_price;
    }

    public void setSaler_price(float saler_price) {
        this.saler_price = saler_price;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCity_str() {
        return city_str;
    }

    public void setCity_str(String city_str) {
        this.city_str = city_str;
    }

    public int getIs_price() {
        return is_price;
    }

    public void setIs_price(int is_price) {
        this.is_price = is_price;
    }

    public String getCtime_str() {
        return ctime_str;
    }

    public void setCtime_str(String ctime_str) {
        this.ctime_str = ctime_str;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


}
