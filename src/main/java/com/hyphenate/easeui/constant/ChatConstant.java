/*
 * Keys under which card and sender details are stored as chat message attributes; TXT_TYPE and
 * CARD_TYPE are plain value strings.
 */
package com.hyphenate.easeui.constant;

public class ChatConstant {
    public static final String TYPE = "shiche_type";
    public static final String CARD_URL = "shiche_url";
    public static final String AVATAR = "shiche_avatar";
    public static final String NICK_NAME = "shiche_nickname";
    public static final String SHOP = "shiche_shop";
    public static final String TXT_TYPE = "txt";
    public static final String CARD_TYPE = "card";
}
