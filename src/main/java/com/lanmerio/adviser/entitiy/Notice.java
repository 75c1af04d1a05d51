/*
 * Holds one notice's title, body text and creation time, with the time kept as a string rather
 * than a date value, and a plain getter and setter for each field.
 */
package com.lanmerio.adviser.entitiy;

public class Notice {
    private String title;
    private String content;
    private String ctime_str;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime_str() {
        return ctime_str;
    }

    public void setCtime_str(String ctime_str) {
        this.ctime_str = ctime_str;
    }
}
