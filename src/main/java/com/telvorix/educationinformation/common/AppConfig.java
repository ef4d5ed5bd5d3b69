/*
 * Builds every server URL and local directory path once, when the class is initialized, from the
 * app.server and app.upload system properties and the external storage root. server() makes sure
 * the URL ends in a slash, so later string joins neither double nor drop one. Every field is
 * public static and non-final, so reassigning apiBaseUrl later does not update the fields that
 * were already derived from it.
 */
package com.telvorix.educationinformation.common;

import android.os.Environment;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

/**
 * 应用配置：服务器地址与本地目录。
 * The app's server is a setting: Java system property "app.server", default http://127.0.0.1:18080/.
 */
public class AppConfig {

    private static String server() {
        String url = System.getProperty("app.server", "http://127.0.0.1:18080/");
        return url.endsWith("/") ? url : url + "/";
    }

    /** 接口地址（以 / 结尾） */
    public static String apiBaseUrl = server();
    /**
     * This keeps the starting value, so it still holds the configured server even if apiBaseUrl is
     * reassigned later.
     */
    public static String defaultApiBaseUrl = apiBaseUrl;
    /** H5 页面地址 */
    public static String mobileBaseUrl = apiBaseUrl;
    /**
     * This is set from the same server as apiBaseUrl; reading a scheme into it doesn't change it.
     */
    public static String secureBaseUrl = apiBaseUrl;
    /** 与 apiBaseUrl 同一服务器，不带结尾的 /，调用处再接 "/EducationInformation/..." */
    public static String BASE_URL = apiBaseUrl.substring(0, apiBaseUrl.length() - 1);
    /**
     * This is a copy of BASE_URL taken at initialization, so it also has no trailing slash.
     */
    public static String APIBASE_URL = BASE_URL;
    /** 安全平台首页，调用处接 "?token=..." */
    public static String shareUrl = mobileBaseUrl + "share/tyyaq/pages/index/index";
    /** 成长档案封面 */
    public static String bannerUrl = apiBaseUrl + "EducationInformation/images/growth_banner.png";
    /** 听书节目开放平台 */
    public static String XIMALAYA_BASE_URL = "https://api.ximalaya.com";
    /** 七牛上传配置：系统属性 app.upload（上传地址，如 http://127.0.0.1:18080/qiniu/upload）给出时传到该地址，否则用 SDK 默认（七牛） */
    public static Configuration uploadConfig = System.getProperty("app.upload") == null ? new Configuration.Builder().build()
            : new Configuration.Builder().useHttps(System.getProperty("app.upload").startsWith("https:"))
            .zone(new FixedZone(new String[]{System.getProperty("app.upload").replaceFirst("^https?://", "")})).build();

    /** 本地目录 */
    public static String externalRoot = Environment.getExternalStorageDirectory().getPath();
    /**
     * These are path strings only; nothing here creates the directories on disk.
     */
    public static String rootDir = externalRoot + "/eduinformation/";
    public static String recordDir = rootDir + "record/";
    public static String thumbDir = rootDir + "thumb/";
    public static String fileDir = rootDir + "file/";
    public static String installDir = rootDir + "install/";
    public static String headDir = rootDir + "head/";
    public static String videoDir = rootDir + "video/";
    /** 相对外部存储根目录 */
    public static String logDir = "/eduinformation/log/";
}
