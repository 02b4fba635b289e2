/*
 * Holds the Facebook app id, secret and callback URL as static fields assigned before login.
 */
package com.lemongame.android.ad;

// facebook 应用设置, 由游戏设置
public class LemonGameAdstrack {
    public static String AppId_fb;
    public static String APPSecret_fb;
    public static String callbackurl_fb;
}
