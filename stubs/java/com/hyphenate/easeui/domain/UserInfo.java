// Stand-in for the EaseUI module's domain.UserInfo (the app's own addition to that source module): a chat user's id, nickname and avatar.
package com.hyphenate.easeui.domain;

public class UserInfo {
    private String id;
    private String nickName;
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
