/*
 * Describes one task: an icon reference and a title, how many times it has been finished, a limit
 * and a score, each with a plain getter and setter and no checks.
 */
package com.lanmerio.adviser.entitiy;

public class Task {
    private String icon;
    private String title;
    /**
     * Nothing here compares finish_num with limit, so progress such as "2 of 3" is left to whoever
     * reads both.
     */
    private int finish_num;
    private int limit;
    private int score;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFinish_num() {
        return finish_num;
    }

    public void setFinish_num(int finish_num) {
        this.finish_num = finish_num;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
