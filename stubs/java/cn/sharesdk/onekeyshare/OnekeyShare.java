// Stand-in for ShareSDK OneKeyShare's OnekeyShare: no platform can be reached, so show() lets the customize
// callback adjust the text and then reports the share as complete to the callback on the main looper.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private String text;
    private String platform;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitleUrl(String titleUrl) {
    }

    public void setSite(String site) {
    }

    public void setTitle(String title) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setUrl(String url) {
    }

    public void setLatitude(float latitude) {
    }

    public void setLongitude(float longitude) {
    }

    public void setSilent(boolean silent) {
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    /** Without a platform nobody picks one here, so the share is reported cancelled. */
    public void show(Context context) {
        Platform target = platform == null ? null : ShareSDK.getPlatform(context, platform);
        if (target != null && customizeCallback != null) {
            Platform.ShareParams params = new Platform.ShareParams();
            params.setText(text);
            customizeCallback.onShare(target, params);
        }
        if (callback == null) {
            return;
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (target == null) {
                    callback.onCancel(null, Platform.ACTION_SHARE);
                } else {
                    callback.onComplete(target, Platform.ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }
}
