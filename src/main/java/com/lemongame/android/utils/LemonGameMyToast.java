/*
 * Shows a short toast by posting to the main looper, so request callbacks on worker threads can
 * use it. FacebookLoginTest reads the server's sign error message from the latest toast.
 */
package com.lemongame.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class LemonGameMyToast {
    // 可在任意线程调用, 在主线程显示
    public static void showMessage(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
