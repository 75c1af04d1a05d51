/*
 * Wraps the app's default SharedPreferences as typed getters and setters for stored state:
 * first-launch and phone-binding flags, location, user id and token, article and series ids, user,
 * dealer and micro business card details, three search histories and a notice switch. Each setter
 * writes one key and commits it on the calling thread; each getter reads the same key with a fixed
 * default. No values are cached in the object, so instances built from contexts of the same app
 * read and write the same stored data.
 */
package com.lanmerio.adviser.bll;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanmerio.adviser.common.constant.Constant;

import java.util.Set;

/**
 * 缓存记录业务操作类
 *
 */
public class StatusRecordBiz {

    /**
     * 首选项操作对象
     */
    private SharedPreferences pref;

    /**
     * Login-way codes are strings, so they are compared with equals rather than as numbers.
     */
    public static final String LOGINWAY_EMAILE = "1";
    public static final String LOGINWAY_PHONE = "2";
    public static final String LOGINWAY_THIRD_PARTY = "3";

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public StatusRecordBiz(Context context) {
        // Every method goes through this one preferences file, so key strings must stay distinct;
        // each of the 21 keys is used by exactly one setter and getter pair.
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 设置当前是否第一次启动应用
     *
     * @param flag
     */
    public void setFirstLoadMain(boolean flag) {

        // commit writes synchronously on the calling thread; its success flag is not passed back
        // to the caller.
        pref.edit().putBoolean("FirstLoadMain", flag).commit();
    }

    /**
     * 获取当前是否第一次启动应用
     *
     * @return
     */
    public boolean getFirstLoadMain() {
        // Defaults to true, so a fresh install reports a first launch until
        // setFirstLoadMain(false) is stored.
        return pref.getBoolean("FirstLoadMain", true);
    }

    /**
     * 设置当前是否绑定手机标识
     *
     * @param flag
     */
    public void setHasPhoneNumber(boolean flag) {

        pref.edit().putBoolean("BindPhoneNumber", flag).commit();
    }

    /**
     * 获取是否绑定手机标识
     *
     * @return
     */
    public boolean getHasPhoneNumber() {
        // Defaults to false until setHasPhoneNumber(true) is stored.
        return pref.getBoolean("BindPhoneNumber", false);
    }

    /**
     * 设置lat
     *
     * @param lat
     */
    public void setLat(String lat) {
        pref.edit().putString("lat", lat).commit();
    }

    /**
     * 获取lat
     *
     * @return
     */
    public String getLat() {
        // Falls back to Constant.LAT when no latitude is stored; coordinates are kept as strings,
        // so callers parse them themselves.
        return pref.getString("lat", Constant.LAT);

    }

    /**
     * 设置lng
     *
     * @param lng
     */
    public void setLng(String lng) {
        pref.edit().putString("lng", lng).commit();
    }

    /**
     * 获取lng
     *
     * @return
     */
    public String getLng() {
        // Falls back to Constant.LONG when no longitude is stored.
        return pref.getString("lng", Constant.LONG);
    }

    /**
     * 设置uid
     *
     * @param uid
     */
    public void setUid(String uid) {
        pref.edit().putString("uid", uid).commit();
    }

    /**
     * 获取uid
     *
     * @return
     */
    public String getUid() {
        // Returns null until a uid is stored, so callers must handle null.
        return pref.getString("uid", null);
    }

    /**
     * 设置token
     *
     * @param token
     */
    public void setToken(String token) {
        pref.edit().putString("token", token).commit();
    }

    /**
     * 获取token
     *
     * @return
     */
    public String getToken() {
        // Returns null until a token is stored.
        return pref.getString("token", null);
    }

    /**
     * 设置articleId
     *
     * @param articleId
     */
    public void setArticleId(String articleId) {
        pref.edit().putString("articleId", articleId).commit();
    }

    /**
     * 获取articleId
     *
     * @return
     */
    public String getArticleId() {
        return pref.getString("articleId", null);
    }

    /**
     * 设置SeriesId
     *
     * @param SeriesId
     */
    public void setSeriesId(String SeriesId) {
        pref.edit().putString("SeriesId", SeriesId).commit();
    }

    /**
     * 获取SeriesId
     *
     * @return
     */
    public String getSeriesId() {
        return pref.getString("SeriesId", null);
    }

    /**
     * 设置文章searchhistory
     *
     * @param data
     */
    public void setArticleSearchHistory(Set<String> data) {
        // Each call replaces the whole stored set under this key; to add one entry a caller must
        // pass the full set.
        pref.edit().putStringSet("ArticleSearchHistory", data).commit();
    }

    /**
     * 获取文章searchhistory
     *
     * @return
     */
    public Set<String> getArticleSearchHistory() {
        // Returns null, not an empty set, when nothing is stored, so callers check before
        // iterating.
        return pref.getStringSet("ArticleSearchHistory", null);
    }

    /**
     * 设置活动searchhistory
     *
     * @param data
     */
    public void setActivitySearchHistory(Set<String> data) {
        pref.edit().putStringSet("ActivitySearchHistory", data).commit();
    }

    /**
     * 获取活动searchhistory
     *
     * @return
     */
    public Set<String> getActivitySearchHistory() {
        // Same null default as the article history.
        return pref.getStringSet("ActivitySearchHistory", null);
    }

    /**
     * 设置相册searchhistory
     *
     * @param data
     */
    public void setAlbumSearchHistory(Set<String> data) {
        pref.edit().putStringSet("AlbumSearchHistory", data).commit();
    }

    /**
     * 获取相册searchhistory
     *
     * @return
     */
    public Set<String> getAlbumSearchHistory() {
        // Same null default as the other two histories.
        return pref.getStringSet("AlbumSearchHistory", null);
    }

    /**
     * 设置是否编辑过个人微名片
     *
     * @param flag
     */
    public void setHasEditMicroCard(boolean flag) {
        pref.edit().putBoolean("editMicroCard", flag).commit();
    }

    /**
     * 是否编辑过个人微名片
     *
     * @return
     */
    public boolean getHasEditMicroCard() {
        // Defaults to false until setHasEditMicroCard(true) is stored.
        return pref.getBoolean("editMicroCard", false);
    }

    /**
     * 设置头像
     *
     * @param avatar
     */
    public void setUserAvatar(String avatar) {
        // Kept under "avatar", separate from the micro business card avatar under "mbcavatar".
        pref.edit().putString("avatar", avatar).commit();
    }

    /**
     * 获取头像
     *
     * @return
     */
    public String getUserAvatar() {
        return pref.getString("avatar", null);
    }

    /**
     * 设置姓名
     *
     * @param userName
     */
    public void setUserName(String userName) {
        pref.edit().putString("username", userName).commit();
    }

    /**
     * 获取名字
     *
     * @return
     */
    public String getUserName() {
        return pref.getString("username", null);
    }

    /**
     * 设置微名片头像
     *
     * @param avatar
     */
    public void setMicorBusinessCardAvatar(String avatar) {
        // The setter name spells Micor while the getter spells Micro; both use the key
        // "mbcavatar".
        pref.edit().putString("mbcavatar", avatar).commit();
    }

    /**
     * 获取微名片头像
     *
     * @return
     */
    public String getMicroBusinessCardAvatar() {
        return pref.getString("mbcavatar", null);
    }

    /**
     * 设置微名片姓名
     *
     * @param userName
     */
    public void setMicorBusinessCardName(String userName) {
        // Paired with getMicroBusinessCardName through the key "mbcusername", separate from the
        // plain "username".
        pref.edit().putString("mbcusername", userName).commit();
    }

    /**
     * 获取微名片名字
     *
     * @return
     */
    public String getMicroBusinessCardName() {
        return pref.getString("mbcusername", null);
    }

    /**
     * 设置微名片公司
     *
     * @param company
     */
    public void setMicorBusinessCardCompany(String company) {
        // Paired with getMicroBusinessCardCompany through the key "mbcusercompany".
        pref.edit().putString("mbcusercompany", company).commit();
    }

    /**
     * 获取微名片公司
     *
     * @return
     */
    public String getMicroBusinessCardCompany() {
        return pref.getString("mbcusercompany", null);
    }

    /**
     * 设置电话
     *
     * @param phoneNum
     */
    public void setPhoneNum(String phoneNum) {
        pref.edit().putString("phoneNum", phoneNum).commit();
    }

    /**
     * 获取电话
     *
     * @return
     */
    public String getPhoneNum() {
        return pref.getString("phoneNum", null);
    }

    /**
     * 设置商家id
     *
     * @param dealerId
     */
    public void setDealerId(String dealerId) {
        // The dealer id is stored as a string under "dealerid"; null until set.
        pref.edit().putString("dealerid", dealerId).commit();
    }

    /**
     * 获取商家id
     *
     * @return
     */
    public String getDealerId() {
        return pref.getString("dealerid", null);
    }

    /**
     * 设置商家名称
     *
     * @param dealername
     */
    public void setDealerName(String dealername) {
        pref.edit().putString("dealername", dealername).commit();
    }

    /**
     * 获取商家名称
     *
     * @return
     */
    public String getDealerName() {
        return pref.getString("dealername", null);
    }

    /**
     * 关闭消息提醒
     *
     * @param flag
     */
    public void setCloseNotice(boolean flag) {
        // Stores whether notices are closed under "notice".
        pref.edit().putBoolean("notice", flag).commit();
    }

    /**
     * 是否关闭消息提醒
     *
     * @return
     */
    public boolean getCloseNotice() {
        // Returns false until true is stored.
        return pref.getBoolean("notice", false);
    }
}
