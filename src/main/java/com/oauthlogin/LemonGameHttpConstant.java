/*
 * Keeps the Facebook dialog, token and profile addresses in mutable static strings, so tests and
 * the example can point them at a local server.
 */
package com.oauthlogin;

// facebook 授权地址, 调用方在后面拼接参数
public class LemonGameHttpConstant {
    public static String fb_Token = "https://www.facebook.com/dialog/oauth?";
    public static String fb_ACCESS_TOKEN = "https://graph.facebook.com/oauth/access_token?";
    public static String fb_user = "https://graph.facebook.com/me";
}
