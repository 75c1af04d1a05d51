// Stand-in for ShareSDK's PlatformDb: the signed-in platform user, kept in memory.
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String userName;
    private String userIcon;

    void set(String userId, String userName, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /**
     * Only clears memory here; ShareSDK also drops saved authorization.
     */
    public void removeAccount() {
        set(null, null, null);
    }
}
