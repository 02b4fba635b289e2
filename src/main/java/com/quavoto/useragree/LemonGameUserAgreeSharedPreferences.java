/*
 * Stores one boolean per user id in a private preferences file; an id never saved reads as false.
 * apply writes to disk in the background, but the next get sees the new value at once.
 */
package com.quavoto.useragree;

import android.content.Context;

// 按用户id记录是否已同意用户协议
public class LemonGameUserAgreeSharedPreferences {

    private static final String NAME = "LemonGameUserAgree";

    public static boolean LemonGameUserAgreeGetBool(Context context, String userId) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(userId, false);
    }

    public static void LemonGameUserAgreeSetBool(Context context, String userId, boolean agree) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(userId, agree).apply();
    }
}
