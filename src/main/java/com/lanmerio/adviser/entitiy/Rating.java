/*
 * Pairs a person's real name with their score; both are strings, so any numeric comparison needs
 * user_score parsed first.
 */
package com.lanmerio.adviser.entitiy;

public class Rating {
    private String real_name;
    private String user_score;

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getUser_score() {
        return user_score;
    }

    public void setUser_score(String user_score) {
        this.user_score = user_score;
    }
}
