/*
 * Small helpers: debug logging gated by ENABLE_LOG, form encoding of a Bundle for
 * LemonGame.openUrl, an MD5 hex digest, and the Wi-Fi IPv4 and MAC address read from WifiManager.
 */
package com.lemongame.android;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class LemonGameUtil {

    /**
     * Off by default; LemonGameLogUtil reads the same flag, so one switch governs both kinds of
     * log.
     */
    public static boolean ENABLE_LOG = false;

    public static void logd(String tag, String msg) {
        if (ENABLE_LOG) {
            Log.d(tag, msg);
        }
    }

    // k1=v1&k2=v2..., 参数做URL编码
    public static String encodeUrl(Bundle parameters) {
        // Values come through getString, so a null or non-String entry is sent as an empty value.
        // For example, {a="x y", b=null} gives "a=x+y&b=", with pairs in keySet order.
        StringBuilder sb = new StringBuilder();
        try {
            for (String key : parameters.keySet()) {
                String value = parameters.getString(key);
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this is not expected; it only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // b & 0xff maps the signed byte into 0 to 255, so -1 prints as "ff"; the result is
                // 32 lowercase hex characters.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static WifiInfo wifiInfo(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo();
    }

    public static String getLocalIpAddress(Context context) {
        int ip = wifiInfo(context).getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static String getLocalMacAddress(Context context) {
        return wifiInfo(context).getMacAddress();
    }
}
