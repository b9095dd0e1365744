/*
 * Holds app-wide static settings, mostly mutable fields read elsewhere, plus two checks: the
 * supported display languages and the product types that hide pets.
 */
package com.base;

import com.base.utils.CGI;

public class ConfigApk {

    public static boolean APP_GOOGLE = true;

    public static int APP_PACKAGT_NAME = 1;

    public static int CompanyCid = 1;
    public static String ALBUM_NAME = "SmartHome";
    public static String FeedAudio_NAME = "FeedRecord";
    public static boolean ONE_MQTT_FLAG = false;
    public static boolean APP_3C_OV300 = false;
    /** Shows the P2P link type (p2p/Relay/Local) on the live screen: a developer display, off. */
    public static boolean APP_P2P_UI_SHOW = false;

    public static String fileprovider = "com.dc.smarthome.fileprovider";

    // 通知栏
    public static final String Notifi_channel_id = "channel_1";
    /**
     * Not final, because MainApplication overwrites it at startup with a localized string
     * resource.
     */
    public static String Notifi_channel_name = "Push Notification";

    public static String getAbumName() {
        return ALBUM_NAME;
    }

    public static String getFeedAudioName() {
        return FeedAudio_NAME;
    }


    /**
     * App显示语言
     */
    public static Boolean getAppLang(String lang) {
        // Matches only these four codes, exactly and case-sensitively, so "EN" or "zh-CN" return
        // false; lang must not be null.
        if (lang.equals("zh")
                || lang.equals("de")
                || lang.equals("en")
                || lang.equals("es")) {
            return true;
        }
        return false;
    }

    /**
     * 猫砂盆、饮水机、视频喂食器 隐藏宠物
     */
    public static Boolean isHidePets(String productId) {
        // True when CGI reports the product as any of the three categories; every other id,
        // including unknown ones, gives false.
        if(CGI.INSTANCE.isCat(productId)
                || CGI.INSTANCE.isWater(productId)
                || CGI.INSTANCE.isFeedVideo(productId)){
            return true;
        }
        return false;
    }
}
