// Stand-in for ShareSDK's ShareSDK (sharing and third-party sign-in, whose services can't be had here): one Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(context, name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
