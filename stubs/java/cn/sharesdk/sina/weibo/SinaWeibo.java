// Stand-in for ShareSDK's SinaWeibo platform class: its name only.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
