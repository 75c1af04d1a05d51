/*
 * Holds app-wide constants: request result codes, the text encoding, default coordinates read by
 * StatusRecordBiz, storage paths, Intent extra keys, request codes, chat list item names,
 * broadcast action names and push-type strings. Many are plain public static fields rather than
 * final, so any code can reassign them at runtime. Two values are computed when the class is first
 * initialised rather than fixed at compile time.
 */
package com.lanmerio.adviser.common.constant;

import android.os.Environment;

import java.util.UUID;

/**
 * 静态常量类
 *
 */
public class Constant {

    /**
     * 请求成功
     */
    public static final int SUCCESS = 1;

    /**
     * 请求失败
     */
    public static int FAIL = 1;

    /**
     * 应用级别的编码方式
     */
    public static final String APP_ENCODED = "UTF-8";

    /**
     * LAT
     */
    public static final String LAT = "39.945";

    /**
     * LONG
     */
    public static final String LONG = "116.404";


    public static final String MOB_APPKEY = "YOUR_MOB_APPKEY";
    public static final String MOB_APPSECRET = "YOUR_MOB_APPSECRET";


    /**
     * 存储的文件夹
     */
    public static final String STRATEGY_INNER_STORAGE_DIRECTORY = "/.shiqc/";
    /**
     * Computed once at class initialisation from the external storage root plus
     * STRATEGY_INNER_STORAGE_DIRECTORY; reading any field that is not a compile-time constant
     * triggers this call.
     */
    public static final String STRATEGY_EXTERNAL_STORAGE_DIRECTORY = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + STRATEGY_INNER_STORAGE_DIRECTORY;


    /**
     * Extra key under which BaseFragment.loadWebView sends the page value.
     */
    public static final String PAGETO = "PageTo";
    /**
     * Holds the same string as TYPE_PHOTO, so the two are interchangeable as keys.
     */
    public static final String PHOTO = "photo";


    /**
     * A random UUID with its dashes removed, 32 hex characters, made once per process, so it
     * changes on every app start.
     */
    public static final String space = UUID.randomUUID().toString().replace("-", "");

    /**
     * 新的朋友
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /**
     * 群聊
     */
    public static final String GROUP_USERNAME = "item_groups";
    /**
     * 聊天房
     */
    public static final String CHAT_ROOM = "item_chatroom";
    /**
     * 聊天机器人
     */
    public static final String CHAT_ROBOT = "item_robots";


    /**
     * Receivers match these action strings by value, so senders and receivers must use the same
     * constants.
     */
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";


    /**
     * 请求码
     */
    public static final int START_ACTIVITY_REQUESTCODE1 = 0x1001;
    /**
     * All three request codes are positive, so BaseFragment.enterPageForResult sends them through
     * startActivityForResult.
     */
    public static final int START_ACTIVITY_REQUESTCODE2 = 0x1002;
    public static final int START_ACTIVITY_REQUESTCODE3 = 0x1003;

    /**
     * 启动Activity时的参数传递
     */
    public static final String START_ACTIVITY_PUTEXTRA = "initValues";


    public static final String RICH_RESULT_INTENT = "RICH_RESULT_INTENT";


    /**
     * Strings that name account events.
     */
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String ACCOUNT_FORBIDDEN = "user_forbidden";

    /**
     * 获取的type
     */
    public static final String MINE_TYPE = "mine_type";
    /**
     * 获取的sort
     */
    public static final String MINE_SORT = "mine_sort";

    /**
     * Null until assigned; held only in memory, separate from the token stored by StatusRecordBiz.
     */
    public static String accessToken;


    public static String tags = "tags";
    public static String description = "description";


    /**
     * Mutable and starts at 0.
     */
    public static int shareType = 0;

    /**
     * 好车咨询案例相关
     */
    public static String CONFIG_ARTICLE = "config_article";
    public static String CONFIG_COUPON = "config_coupon";

    public static String TYPE_NEWS = "news";
    public static String TYPE_ACTIVITY = "activity";
    public static String TYPE_TPL = "tpl";
    public static String TYPE_PHOTO = "photo";
    public static String TYPE_CARD = "card";
    public static String TYPE_POSTER = "poster";
    public static String ARTICLE_INTENT = "ARTICLE_INTENT";

    public static String DIY_TITLE_NAME = "DIY_TITLE_NAME";
    public static String CONSULT_TOTAL_PRICE_INSURANCE = "price";//总款
    public static String PRICE_JSON = "price_json";

    /**
     * ARTICLE_ID and EQUIP_ARTICLE_ID both hold "article_id", and CONSULT_TOTAL_PRICE_INSURANCE
     * and GIFT_PRICE both hold "price", so each pair names one Intent extra.
     */
    public static String ARTICLE_ID = "article_id";
    public static String GIFT_ID = "gift_id";
    public static String UID = "uid";
    public static String JUDGE_BOTH_OR_ONE = "JUDGE_BOTH_OR_ONE";
    public static String JUDGE_BOTH = "JUDGE_BOTH";
    public static String JUDGE_ONE = "JUDGE_ONE";

    /**
     * 优惠卷和成本
     */
    public static String COUPON_TYPE = "COUPON_TYPE";
    public static String LIMIT_LIMIT = "limit";
    public static String EXTRA_COUPON = "coupon";
    public static String EXTRA_TOTAL_PRICE = "totalPrice";
    /**
     * Holds the same "limit" string as LIMIT_LIMIT.
     */
    public static String EXTRA_LIMIT = "limit";
    public static String EXTRA_GIFT = "gift";
    public static String GIFT_NAME = "name";
    public static String GIFT_PRICE = "price";
    public static String GIFT_CONTENT = "content";

    public static String EQUIP_CAR_IDS = "car_ids";
    public static String EQUIP_SERIES_ID = "series_id";
    public static String EQUIP_ARTICLE_ID = "article_id";
    public static String EQUIP_TITLE = "title";
    public static String EQUIP_EQUIPS = "equips";
    public static String EQUIP_TOTAL = "total";
    public static String EQUIP_ID = "equip_id";
    public static String EQUIP_IDS = "equip_ids";

    public static String DIY_ARTICLE_ID = "DIY_ARTICLE_ID";
    public static String EXTRA_PACKAGES = "packages";


    /**
     * 推送类型
     */
    public static String PUSH_COMMENT = "comment";//评论
    /**
     * Push types are matched as plain strings, the same way as PUSH_COMMENT above.
     */
    public static String PUSH_SUBSCRIBE = "subscribe";//订阅
    public static String PUSH_ORDER = "order";//申请订阅
    public static String PUSH_CHAT = "chat";//访客来聊
}
