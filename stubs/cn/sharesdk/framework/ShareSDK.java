// Stand-in for the social-share SDK's entry point (cn.sharesdk.framework.ShareSDK).
package cn.sharesdk.framework;

import com.mob.MobSDK;

import java.util.HashMap;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(MobSDK.getContext(), name);
    }

    /** The platform's keys belong to the share service, which is not rebuilt. */
    public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
    }

    public static void logDemoEvent(int event, Platform platform) {
    }

    public static void closeDebug() {
    }

    public static void deleteCache() {
    }
}
