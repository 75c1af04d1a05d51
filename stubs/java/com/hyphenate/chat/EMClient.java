// Stand-in for Hyphenate chat's EMClient (the served SDK needs native libraries and its cloud): login
// accepts any non-empty user and password and reports to the callback on the main looper; chats stay in memory.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
    }

    public void login(final String user, String password, final EMCallBack callback) {
        final boolean ok = user != null && user.length() > 0 && password != null && password.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (ok) {
                    currentUser = user;
                    callback.onSuccess();
                } else {
                    callback.onError(user == null || user.length() == 0 ? 101 : 102, "invalid user name or password");
                }
            }
        });
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
