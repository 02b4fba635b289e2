/*
 * Logs an exception with its stack trace at error level under one fixed tag; it does not rethrow.
 */
package com.lemongame.android.utils;

import android.util.Log;

public class LemonGameExceptionUtil {
    public static void handle(Exception e) {
        Log.e("LemonGameException", e.toString(), e);
    }
}
