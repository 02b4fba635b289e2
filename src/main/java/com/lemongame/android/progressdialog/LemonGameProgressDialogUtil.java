/*
 * A single shared instance keeps at most one ProgressDialog. Start shows one only when none is
 * held; stop dismisses it and clears the field in a task posted to the main thread, so stop may be
 * called from any thread.
 */
package com.lemongame.android.progressdialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// 加载动画, 同一时间只显示一个
public class LemonGameProgressDialogUtil {

    private static final LemonGameProgressDialogUtil instance = new LemonGameProgressDialogUtil();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    public static LemonGameProgressDialogUtil getInstance() {
        return instance;
    }

    public void startProgressDialog(Context context) {
        // Not posted, so call it on the main thread; while a dialog is held, further calls do
        // nothing, even with another context.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
    }

    public void stopProgressDialog() {
        // The null check runs when the posted task runs, so a dialog started before that moment is
        // dismissed by it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }
}
