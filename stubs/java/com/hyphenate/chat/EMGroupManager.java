// Stand-in for Hyphenate chat's EMGroupManager: no groups without the chat cloud.
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
