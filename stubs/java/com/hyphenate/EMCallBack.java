// Stand-in for Hyphenate chat's EMCallBack (the chat cloud can't be had here).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
