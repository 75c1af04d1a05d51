/*
 * Plain bean of six String fields with getters and setters and no logic; unlike Car it is not
 * Serializable, so it cannot be put into an Intent extra as a Serializable. Every field stays null
 * until set.
 */
package com.lanmerio.adviser.entitiy;

public class Comment {
    /**
     * Ids are kept as text, so compare them with equals.
     */
    private String article_id;
    private String user_id;
    private String real_name;
    private String content;
    private String title;
    private String ctime_str;

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCtime_str() {
        return ctime_str;
    }

    public void setCtime_str(String ctime_str) {
        this.ctime_str = ctime_str;
    }
}
