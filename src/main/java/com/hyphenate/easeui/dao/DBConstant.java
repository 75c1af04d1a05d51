/*
 * Database file name and user table name shared by the DAO classes.
 */
package com.hyphenate.easeui.dao;

public class DBConstant {
    /**
     * 数据库的名称
     */
    public static final String DB_NAME="easemob";
    /**
     * 数据库的表
     */
    public static final String TABLE_USER="user";
}
