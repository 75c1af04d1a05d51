/*
 * Holds one dated set of statistics as plain strings, read and written only through paired getters
 * and setters.
 */
package com.lanmerio.adviser.entitiy;

public class Data {
    /**
     * Every field, the counts included, is a String and stays null until set, so callers must
     * null-check and parse a value before doing arithmetic with it.
     */
    private String date;
    private String newUserNum;
    private String newPicNum;
    private String scanNum;
    private String consultPriceNum;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNewUserNum() {
        return newUserNum;
    }

    public void setNewUserNum(String newUserNum) {
        this.newUserNum = newUserNum;
    }

    public String getNewPicNum() {
        return newPicNum;
    }

    public void setNewPicNum(String newPicNum) {
        this.newPicNum = newPicNum;
    }

    public String getScanNum() {
        return scanNum;
    }

    public void setScanNum(String scanNum) {
        this.scanNum = scanNum;
    }

    public String getConsultPriceNum() {
        return consultPriceNum;
    }

    public void setConsultPriceNum(String consultPriceNum) {
        this.consultPriceNum = consultPriceNum;
    }
}
