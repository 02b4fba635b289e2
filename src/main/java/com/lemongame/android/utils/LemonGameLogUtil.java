/*
 * Writes an info log only when LemonGameUtil.ENABLE_LOG is on, so it follows the same switch as
 * LemonGameUtil.logd.
 */
package com.lemongame.android.utils;

import android.util.Log;

import com.lemongame.android.LemonGameUtil;

public class LemonGameLogUtil {
    public static void i(String tag, String msg) {
        if (LemonGameUtil.ENABLE_LOG) {
            Log.i(tag, msg);
        }
    }
}
