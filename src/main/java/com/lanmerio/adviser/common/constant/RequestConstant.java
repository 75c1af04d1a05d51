/*
 * Holds the app's server addresses and request key names as compile-time string and int constants,
 * with no methods or state. Nearly every endpoint is built by joining BASE_URL to a path that
 * starts with a slash and ends either with a slash or with "=", where an id is meant to be
 * appended. Image addresses are built the same way from BASE_IMAGE_URL. Each value is a constant
 * expression, so the Java compiler copies it into every class that reads it. A changed value only
 * takes effect in those callers once they are recompiled as well.
 */
package com.lanmerio.adviser.common.constant;

/**
 * Declares only static final fields and no constructor, so the compiler supplies a public
 * no-argument one. No member depends on an instance, and all of them are read through the class
 * name.
 */
public class RequestConstant {
	/**
	 * A plain int constant, inlined at compile time like the strings; nothing in this class reads
	 * it.
	 */
	public static final int PAGE_ROWS = 20;
	/**
	 * Ends with a slash, so paths joined to it, such as the one in LOGO_URL, start without one; a
	 * leading slash there would give a double slash.
	 */
	public static final String BASE_IMAGE_URL = "https://img.adviser-app.example/";
	/**
	 * Has no trailing slash, which is why every path joined to it below begins with one. For
	 * example, HELP_URL resolves to this base followed by /help/index/.
	 */
	public static final String BASE_URL = "https://app.adviser-app.example";
	public static final String HELP_URL = BASE_URL + "/help/index/";
	/**
	 * Built from BASE_IMAGE_URL rather than BASE_URL, so it points at the image host and follows
	 * that base if it changes.
	 */
	public static final String LOGO_URL = BASE_IMAGE_URL + "app/logo/logo.jpg";
	public static final String ABOUT_URL = BASE_URL + "/help/about/";
	public static final String SERV_AGREEMENT = BASE_URL + "/help/agreement/";
	
    /**
     * Unlike the slash-terminated endpoints, this names a single XML file directly under the base.
     */
    public static final String REQUEST_UPDATA_APP = BASE_URL + "/version.xml";    //获取最新版本号
    
    
    /**
     * Ends with "uid=", so it is a prefix. Appending a value such as 57 gives an address ending in
     * ?uid=57, and whatever is appended goes into the query exactly as given.
     */
    public static final String  REQUEST_INVITE_FRIEND_SHARE_URL  = BASE_URL + "/invite/invite/?uid=";  //邀请朋友的分享地址
    
    /**
     * These three are relative segments with a trailing slash and no leading slash. Nothing in
     * this class joins them to a base, so any code that does must supply the separator in front of
     * them.
     */
    public static final String WEIXIN = "weixin/";
    public static final String WEIBO = "weibo/";
    public static final String QQ = "qq/";
    
    
    /**
     * From here through PRICE the values are bare key names, not addresses, and carry no base
     * prefix. SID holds "id" and PRICE holds "saler_price", so these Java names differ from their
     * string values.
     */
    public static final String  SID = "id";
    public static final String  TITLE = "title";
    public static final String  CONTENT = "content";
    public static final String  CAR_ID = "car_id";
    public static final String  BIND_ID = "bind_id";
    public static final String  MOBILE_NUMBER  = "mobile";
    public static final String  MOBILE_VERCODE  = "sms_code";
    public static final String  PRICE = "saler_price";
    /**
     * Holds the same string as REQUEST_TITLE_LIST_URL further down. They are separate constants,
     * so editing one leaves the other on the old path.
     */
    public static final String  REQUEST_TITLE_SUGGEST_URL = BASE_URL + "/article/titleSuggest/";
    public static final String  REQUEST_CAR_TYPE_URL = BASE_URL + "/car/car/";
    public static final String  REQUEST_SEARCH_4S_URL = BASE_URL + "/user/dealerSuggest/";
    public static final String  REQUEST_SET_PRICE_URL = BASE_URL + "/article/setRefPrice/";
    public static final String  REQUEST_GET_PRICE_URL = BASE_URL + "/article/getRefPrice/";
    public static final String REQUEST_UPLOAD_PHOTOES_URL = BASE_URL + "/photo/post/";
    public static final String REQUEST_UPLOAD_MUTIAL_PICTURES_URL = BASE_URL + "/upload/uploadArticleImgs/";
    public static final String REQUEST_UPLOAD_PHOTO_URL = BASE_URL + "/upload/uploadPhoto/";
    public static final String REQUEST_UPLOAD_ARTICLE_URL = BASE_URL + "/article/post/";
    public static final String REQUEST_USE_APP_URL = BASE_URL + "/task/useApp/";   //进入程序任务
    public static final String REQUEST_SEARCH_ALBUM_URL = BASE_URL + "/photo/searchPhoto/"; //搜索相册
    public static final String REQUEST_ALBUM_LIST_URL = BASE_URL + "/photo/list/"; //相册列表
    public static final String REQUEST_GET_CLOUD_IMG_URL = BASE_URL + "/photo/cloudPic/"; //获取云端链接
    public static final String REQUEST_PHOTO_SORT_LIST_URL = BASE_URL + "/photo/sort/";  //相册排序
    public static final String REQUEST_PHOTO_TYPE_LIST_URL = BASE_URL + "/photo/type/"; ///相册类别列表
    public static final String REQUEST_SHARE_URL = BASE_URL + "/task/share/"; ///分享
    public static final String REQUEST_PUBLISH_ACTIVITY_URL = BASE_URL + "/activity/publish/";   //发布活动
    /**
     * Resolves to the same path as REQUEST_DELETE_ALBUM_URL. To move this endpoint for every
     * reader, both constants must be edited together.
     */
    public static final String REQUEST_DELETE_PICTURE_ALBUM = BASE_URL + "/photo/delete/"; ///删除图集
    public static final String REQUEST_ACTIVITY_LIST_URL = BASE_URL + "/activity/list/";  //获取活动列表
    public static final String REQUEST_ACTIVITY_SORT_LIST_URL = BASE_URL + "/activity/sort/";  //活动列表排序
    public static final String REQUEST_ACTIVITY_TYPE_LIST_URL = BASE_URL + "/activity/type/";  //活动类型
    public static final String REQUEST_HAS_READ_URL =  BASE_URL + "/message/ackMsg/";  ///标记消息已读
    public static final String REQUEST_DELETE_ACTIVITY_URL  =  BASE_URL + "/activity/delete/"; ///删除活动
    public static final String REQUEST_SEARCH_ACTIVITY_URL  =  BASE_URL + "/activity/searchActivity/"; //搜索活动
    /**
     * One of two int codes in this class; the other, MSG_PULL_HANDLE, is 104, so the two values
     * are distinct.
     */
    public static final int MSG_SHARE_HANDLE = 103;
    
    public static final String REQUEST_SET_MORE_SETTING_INFO_URL = BASE_URL + "/article/setMoreSetting/";

    
    public static final String REQUEST_UPLOAD_SMALL_PIC_URL = BASE_URL + "/upload/setSmallPic/";   //上传缩略图
    public static final String REQUEST_UPLOAD_BIG_PIC_URL = BASE_URL + "/upload/setBigPic/"; ///上传大图
    public static final String REQUEST_UPLOAD_FOCUS_PIC_URL = BASE_URL + "/upload/setThumb/";  //上传封面
    public static final String REQUEST_SET_GIFT_URL = BASE_URL + "/article/setGift/"; //设置礼包
    public static final String REQUEST_ADD_GIFT_URL = BASE_URL + "/article/newGift/"; //添加礼包
    public static final String REQUEST_DELETE_GIFT_URL = BASE_URL + "/article/deleteGift/"; ///删除礼包
    public static final String REQUEST_SET_EQUIP_URL = BASE_URL + "/article/setEquip/"; //设置装备
    public static final String REQUEST_ADD_EQUIP_URL = BASE_URL + "/article/newEquip/";  //添加装备
    public static final String REQUEST_GET_COUPON_URL = BASE_URL + "/article/getCoupon/"; //获取优惠券
    public static final String REQUEST_SET_COUPON_URL = BASE_URL + "/article/setCoupon/";  //设置优惠券
    
    public static final String REQUEST_PREVIEW_ACTIVITY_URL  = BASE_URL + "/activity/post/";  //预览活动
    /**
     * A prefix that expects an id after "id="; appending 12, for example, yields an address ending
     * in /activity/detail/?id=12.
     */
    public static final String REQUEST_PREVIEW_ACTIVITY_H5_URL  = BASE_URL + "/activity/detail/?id=";  //预览活动H5使用
    
    
    public static final String REQUEST_UPLOAD_CARD_AVATAR_URL  = BASE_URL + "/upload/uploadCardAvatar/";//上传名片头像
    public static final String REQUEST_MESSAGE_DETAIL_URL  = BASE_URL + "/message/list/"; //消息列表
    public static final String REQUEST_GET_CAR_PIC_URL  = BASE_URL + "/article/getCarPic/"; //获取多张照片
    public static final String REQUEST_GET_MICRO_CARD_INFO_URL  = BASE_URL + "/card/info/";  //获取名片信息
    public static final String REQUEST_SET_MICRO_CARD_INFO_URL  = BASE_URL + "/card/post/"; ///设置名片信息
    
    public static final String REQUEST_MICRO_CARD_H5_INDEX_URL  = BASE_URL + "/card/index/";
    /**
     * Keyed on poster_id. REQUEST_POSTER_H5_INDEX_URL is the same path without a query, so the two
     * differ only by the trailing ?poster_id=.
     */
    public static final String REQUEST_PREVIEW_POSTER_URL  = BASE_URL + "/poster/index/?poster_id=" ; //海报预览
    public static final String REQUEST_POSTER_H5_INDEX_URL  = BASE_URL + "/poster/index/";
    public static final String REQUEST_POSTER_H5_URL  = BASE_URL + "/poster/html/";
    public static final String REQUEST_CAR_FACTORY_URL  = BASE_URL + "/car/factory/"; //生产厂家
    public static final String REQUEST_CAR_SERIES_URL  = BASE_URL + "/car/onSaleSeries/";  //车系
    public static final String REQUEST_GET_NEW_CAR_INFO_URL  = BASE_URL + "/article/getNewCar/";  //获取新车信息
    public static final String REQUEST_GET_POSTER_MODEL_URL  = BASE_URL + "/poster/selectTpl/"; 
    public static final String REQUEST_DELETE_POSTER_URL  = BASE_URL + "/poster/delete/"; 
    public static final String REQUEST_GET_POSTER_INFO_URL  = BASE_URL + "/poster/info/";  
    public static final String REQUEST_SET_POSTER_URL  = BASE_URL + "/poster/post/"; //海报编辑后提交
    public static final String REQUEST_SET_POSTER_TYPE_URL  = BASE_URL + "/poster/type/";  //设置海报类别

    public static final String REQUEST_GET_DEFAULT_PICTURE  = BASE_URL + "/photo/getPicByCarId/";
    public static final String REQUEST_TREND_DATA_URL  = BASE_URL + "/statistic/trendData/";
    public static final String REQUEST_YESTERDAY_DATA_URL  = BASE_URL + "/statistic/keyData/";
    public static final String REQUEST_ALL_DATA_URL  = BASE_URL + "/statistic/allData/";
    public static final String REQUEST_BASE_PARAMS_URL  = BASE_URL + "/statistic/baseData/";
    public static final String REQUEST_SET_NEW_CAR_INFO_URL  = BASE_URL + "/article/setNewCar/";
    public static final String REQUEST_OFFER_SET_CAR_PRICE  = BASE_URL + "/article/setCarPrice/";
    public static final String REQUEST_OFFER_GET_CAR_PRICE  = BASE_URL + "/article/getCarPrice/";
    public static final String REQUEST_SALE_CLUE_LIST  = BASE_URL + "/order/clue/";
    public static final String REQUEST_INVITE_FRIEND_DATA_URL  = BASE_URL + "/invite/index/";//邀请好友的数据
    public static final String REQUEST_FEED_BACK_URL  = BASE_URL + "/user/feedback/"; //意见反馈
    public static final String REQUEST_UNREAD_MESSAGE_URL  = BASE_URL + "/message/new/"; //未读消息
    public static final String REQUEST_PHONE_VERCODE_URL = BASE_URL + "/sms/send/";  //获取手机验证码

    public static final String  REQUEST_CHANGE_CALL_STATE = BASE_URL + "/order/changeCalled/"; //修改询价单电话状态
    public static final String  REQUEST_DELETE_ITEM_URL = BASE_URL + "/order/deleteOrder/";  //删除询价单
    public static final String  REQUEST_ASK_PRICE_URL = BASE_URL + "/order/post/";  //询价确认

    
    
    //用户系统
    public static final String  REQUEST_BIND_PHONE_LOGIN_URL = BASE_URL + "/bind/bindMobile/";
    public static final String  REQUEST_THIRD_LOGIN_URL = BASE_URL + "/bind/thirdLogin/";
    public static final String  REQUEST_PHONE_LOGIN_URL = BASE_URL + "/user/login/";
    public static final String  REQUEST_SERVICE_GET_URL = BASE_URL + "/article/getAfterService/";
    public static final String  REQUEST_SERVICE_SET_URL = BASE_URL + "/article/setAfterService/";
    public static final String REQUEST_GIFT_LIST_URL = BASE_URL + "/article/giftList/";
    public static final String REQUEST_LIST_EQUIP_URL = BASE_URL + "/article/equipList/";   
    public static final String REQUEST_MORE_SETTING_INFO_URL = BASE_URL + "/article/getMoreSetting/";
    public static final String REQUEST_USER_INFO_URL = BASE_URL + "/user/info/"; //用户信息
    public static final String REQUEST_UPDATE_USER_INFO_URL = BASE_URL + "/user/update/"; //更新用户信息
    public static final String REQUEST_UPLOAD_AVATAR_URL = BASE_URL + "/upload/uploadAvatar/"; ///上传头像
    public static final String REQUEST_UPLOAD_ACTIVITY_THUMB_URL  = BASE_URL + "/upload/uploadActivityThumb/";
    public static final String REQUEST_ARTICLE_INFO_URL = BASE_URL + "/article/getContent/";
    public static final String REQUEST_SUBMIT_ARTICLE_URL = BASE_URL + "/article/setContent/";
    
    public static final String REQUEST_GET_DEALER_ID  = BASE_URL + "/user/hasDealerId/";
    public static final String REQUEST_CAR_SET_SERIES =  BASE_URL + "/article/selectSeriesId/";
    public static final String REQUEST_BASE_INFO_URL =  BASE_URL + "/verify/baseInfo/"; //获取基础认证信息  
    public static final String REQUEST_UPLOAD_QULIFY_URL = BASE_URL + "/upload/uploadVerifyPic/"; //上传认证信息
    /**
     * Carries the same trailing description as REQUEST_UPLOAD_QULIFY_URL above, but the paths
     * differ: that one lies under /upload/ and this one under /verify/.
     */
    public static final String REQUEST_UPLOAD_BASE_INFO_URL = BASE_URL + "/verify/postBaseInfo/"; //上传认证信息
    public static final String REQUEST_UPLOAD_PERSONAL_IMG_URL = BASE_URL + "/verify/postVerifyInfo/";
    public static final String REQUEST_QULIFICATION_STATE_URL = BASE_URL + "/verify/status/";
    public static final String REQUEST_GET_CARD_INFO_URL = BASE_URL + "/verify/verifyInfo/"; //获取认证信息
    
    public static final String REQUEST_SEARCH_ARTICLE_URL = BASE_URL + "/article/searchArticle/";
    /**
     * RICH_URL and UPLOAD_RICH_PIC_URL lack the REQUEST_ prefix that most entries use, so a search
     * by that prefix will not find them.
     */
    public static final String RICH_URL = BASE_URL + "/article/setBase/"; //上传富文本信息
    public static final String UPLOAD_RICH_PIC_URL =  BASE_URL + "/upload/uploadRichTextPic/";
 
    //文章
    
    
    public static final String  REQUEST_ARTICLE_SORT_LIST_URL = BASE_URL + "/article/sort/";
    public static final String  REQUEST_ARTICLE_TYPE_LIST_URL = BASE_URL + "/article/type/"; //文章类型列表
    public static final String  REQUEST_DELETE_EQUIP_URL = BASE_URL + "/article/deleteEquip/"; //删除装备
    public static final String  REQUEST_GET_CARD_MODEL_URL = BASE_URL + "/card/selectTpl/"; //获取微名片模板
    /**
     * Uses /article/detail/, while PREVIEW_ARTICLE_URL and SUB_ARTICLE_URL use /article/html/. All
     * three take an id appended after "id=".
     */
    public static final String  REQUEST_ARTICLE_H5_URL = BASE_URL + "/article/detail/?id=" ; //获取文章H5
    public static final String  REQUEST_DELETE_ALBUM_URL = BASE_URL +  "/photo/delete/";
    public static final String  REQUEST_MARKET_LIST_URL = BASE_URL + "/article/list/";
    public static final String  REQUEST_DELETE_ARTICLE_URL = BASE_URL + "/article/delete/";
    public static final String  REQUEST_DELETE_CAR_PIC_URL = BASE_URL +  "/article/deleteCarPic/"; ///删除车型图片
    public static final String  REQUEST_TITLE_LIST_URL = BASE_URL + "/article/titleSuggest/";
    /**
     * Holds the same string as REQUEST_CREATE_ARTICLE_URL on the next line, just as
     * PREVIEW_ARTICLE_URL matches SUB_ARTICLE_URL. Each pair is independent, so a path change has
     * to be made in both members.
     */
    public static final String CREATE_ARTICLE_URL = BASE_URL + "/article/selectCate/";
    public static final String  REQUEST_CREATE_ARTICLE_URL = BASE_URL + "/article/selectCate/";
    public static final String PREVIEW_ARTICLE_URL = BASE_URL + "/article/html/?id=";
    public static final String CONFIG_ARTICLE_URL = BASE_URL + "/article/config/";
    public static final String PUBLISH_ARTICLE_URL = BASE_URL + "/article/publish/";
    public static final String SUB_ARTICLE_URL = BASE_URL + "/article/html/?id="; 
    /**
     * The only address here not built from BASE_URL or BASE_IMAGE_URL. It is a complete absolute
     * address on another host, uses plain http, and stays the same when BASE_URL changes.
     */
    public static final String RICH_RESULT = "http://m.price-site.example/price/652/";
    
    
    /**
     * A plain int code like MSG_SHARE_HANDLE; it has no part in the URL construction around it.
     */
    public static final int MSG_PULL_HANDLE = 104;
    
    /**
     * Lives under /order/ with the other order endpoints such as REQUEST_SALE_CLUE_LIST, despite
     * the MAIN_ naming it shares with the /score/ entries below.
     */
    public static final String REQUEST_MAIN_SEARCH_URL = BASE_URL + "/order/searchOrder/";

    public static final String REQUEST_REPLY_COMMENT_URL = BASE_URL + "/comment/reply/";

    public static final String REQUEST_MAIN_RANK_URL = BASE_URL + "/score/rank/";
    public static final String REQUEST_MAIN_RANK_LIST_URL = BASE_URL + "/score/rankList/";
    public static final String REQUEST_MAIN_TASK_LIST_URL = BASE_URL + "/score/list/";

    /**
     * Like the other /score/ entries, it ends with a slash and carries no query prefix, so it has
     * no place to append a value the way the "?id=" constants do.
     */
    public static final String REQUEST_MAIN_TASK_GROW_VALUE_URL = BASE_URL + "/score/score/";
}
