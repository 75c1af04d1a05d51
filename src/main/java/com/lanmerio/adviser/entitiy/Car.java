/*
 * Data holder with private fields and plain accessors and no logic. Ids, times and price bounds
 * are text, while hits, author_id, ctime, is_include, pictureCount and benefitPrice are ints and
 * price a float. Being Serializable, an instance can go into an Intent or Bundle extra;
 * serializing it also serializes a non-empty pictures list, so Picture must be Serializable too.
 */
package com.lanmerio.adviser.entitiy;

import java.io.Serializable;
import java.util.List;

/** The app-wide item bean (car, article, activity, album, poster, dealer, sort option), filled by hand from reply maps. */
public class Car implements Serializable {
    /**
     * Kept as a String, so comparisons need equals rather than ==.
     */
    private String id;
    private String thumb;
    private String title;
    private String url;
    private String content;
    /**
     * Time text held apart from the int ctime below; nothing here keeps the two in step.
     */
    private String ctime_str;
    private String author;
    private String car_name;
    /**
     * Comment count stored as text, unlike the int hits.
     */
    private String commentNum;
    /**
     * Numeric fields are 0 when never set, so a missing count reads as 0, not as absent.
     */
    private int hits;
    private int author_id;
    private int ctime;
    private String start_time;
    private String end_time;
    private String state;
    private int is_include;
    /**
     * Stored on its own, not derived from pictures, so it can differ from pictures.size().
     */
    private int pictureCount;
    /**
     * Null until set; callers must check before iterating.
     */
    private List<Picture> pictures;
    private String series_name;
    /**
     * Price bounds are strings while price is a float and benefitPrice an int, so arithmetic on
     * them needs conversion such as StringUtils.toFloat, where bad text becomes 0.
     */
    private String low_price;
    private String high_price;
    private String field;
    private float price;
    private int benefitPrice;
    /**
     * Selection flag, false by default, read with isChecked() and written with
     * setIsChecked(boolean).
     */
    private boolean isChecked;

    /**
     * Accessors only store and return; setPictures keeps the caller's list itself, so later
     * changes to that list show through getPictures.
     */
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCtime_str() { return ctime_str; }
    public void setCtime_str(String ctime_str) { this.ctime_str = ctime_str; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getCar_name() { return car_name; }
    public void setCar_name(String car_name) { this.car_name = car_name; }
    public String getCommentNum() { return commentNum; }
    public void setCommentNum(String commentNum) { this.commentNum = commentNum; }
    public int getHits() { return hits; }
    public void setHits(int hits) { this.hits = hits; }
    public int getAuthor_id() { return author_id; }
    public void setAuthor_id(int author_id) { this.author_id = author_id; }
    public int getCtime() { return ctime; }
    public void setCtime(int ctime) { this.ctime = ctime; }
    public String getStart_time() { return start_time; }
    public void setStart_time(String start_time) { this.start_time = start_time; }
    public String getEnd_time() { return end_time; }
    public void setEnd_time(String end_time) { this.end_time = end_time; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public int getIs_include() { return is_include; }
    public void setIs_include(int is_include) { this.is_include = is_include; }
    public int getPictureCount() { return pictureCount; }
    public void setPictureCount(int pictureCount) { this.pictureCount = pictureCount; }
    public List<Picture> getPictures() { return pictures; }
    public void setPictures(List<Picture> pictures) { this.pictures = pictures; }
    public String getSeries_name() { return series_name; }
    public void setSeries_name(String series_name) { this.series_name = series_name; }
    public String getLow_price() { return low_price; }
    public void setLow_price(String low_price) { this.low_price = low_price; }
    public String getHigh_price() { return high_price; }
    public void setHigh_price(String high_price) { this.high_price = high_price; }
    public String getField() { return field; }
    public void setField(String field) { this.field = field; }
    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
    public int getBenefitPrice() { return benefitPrice; }
    public void setBenefitPrice(int benefitPrice) { this.benefitPrice = benefitPrice; }
    public boolean isChecked() { return isChecked; }
    public void setIsChecked(boolean isChecked) { this.isChecked = isChecked; }
}
