/*
 * Shows the user agreement in a dialog built inside a task posted to the main looper, so any
 * thread may call it. The dialog holds a WebView loading LemonGameURLMessage.UserAgree above an
 * Agree button. Tapping Agree records agreement for that user id in
 * LemonGameUserAgreeSharedPreferences and closes the dialog. This method reads no record itself
 * and shows the dialog on every call.
 */
package com.quavoto.useragree;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talralio.constant.LemonGameURLMessage;

public class LemonGameUserAgree {

    // 登录后显示用户协议, 可在任意线程调用
    public static void lemonGameUserAgreeNotice_atLogin(final Context context, final String userId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context);
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                WebView webView = new WebView(context);
                webView.loadUrl(LemonGameURLMessage.UserAgree);
                // Height 0 with weight 1 gives the WebView all the height the button leaves, so
                // the button stays visible below it.
                layout.addView(webView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
                Button agree = new Button(context);
                agree.setText("Agree");
                agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LemonGameUserAgreeSharedPreferences.LemonGameUserAgreeSetBool(context, userId, true);
                        dialog.dismiss();
                    }
                });
                layout.addView(agree);
                // Back presses and outside touches do not close it, so the user closes it with
                // Agree.
                dialog.setCancelable(false);
                dialog.setContentView(layout);
                dialog.show();
            }
        });
    }
}
