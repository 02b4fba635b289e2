/*
 * Runs a web-based authorization-code login inside a full-screen dialog and then registers the
 * signed-in account with the game server. A WebView loads the authorize URL built from the app id,
 * redirect URI and "email" scope. The client watches each page start for the redirect URI. When it
 * arrives, the dialog closes and a background thread trades the code for an access token, fetches
 * the user profile, then calls FaceBook_autoRegist, which posts to the game server and saves the
 * account locally. Results go to a listener's onComplete with "facebook" and a status code: 1 for
 * back-press or provider error, negative numbers for transport and parse failures. The shared
 * progress-dialog singleton is started on create and on each page start, and stopped on page
 * finish and on most terminal paths.
 */
package com.quavoto.authorization;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lemongame.android.LemonGame;
import com.lemongame.android.LemonGameUtil;
import com.lemongame.android.ad.LemonGameAdstrack;
import com.lemongame.android.progressdialog.LemonGameProgressDialogUtil;
import com.lemongame.android.utils.LemonGameExceptionUtil;
import com.lemongame.android.utils.LemonGameLogUtil;
import com.lemongame.android.utils.LemonGameMyToast;
import com.quavoto.LemonGameLemonLoginCenter;
import com.quavoto.LemonGameLemonLoginCenterTwice;
import com.quavoto.useragree.LemonGameUserAgree;
import com.quavoto.useragree.LemonGameUserAgreeSharedPreferences;
import com.quavoto.useragree.LemonGameUserAgreeShow;
import com.oauthlogin.LemonGameHttpConstant;
import com.oauthlogin.https.LemonGameHttpsUtil;
import com.talralio.constant.LemonGameURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A Dialog that hosts the login WebView; the theme chosen in the constructor makes it cover the
 * screen with no title bar.
 */
public class LemonGameLemonFaceBookHttpAuthorizationObject extends Dialog {
    private static final String TAG = "LemonGamefbHttpObject";

    /**
     * Static so the background thread and the profile callback share it; it is set to null when
     * the token response cannot be parsed.
     */
    private static String token;
    /**
     * Filled from the profile's "name" field and read later by the static FaceBook_autoRegist when
     * it writes local account rows, which is why it is static too.
     */
    private static String nick_name;// facebook昵称
    private String urls;

    /**
     * Shared fill-parent layout params applied to the WebView in setUpWebView.
     */
    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT);

    private Activity activity;
    /**
     * Receives results from the load-error, token-exchange, profile and registration paths; the
     * back-press path reports through LemonGameLemonLoginCenter's listener instead.
     */
    private LemonGame.ILemonLoginCenterListener IfacebookLoginListener;


    private WebView mWebView;
    /**
     * Root frame added as dialog content; it holds a LinearLayout that holds mWebView.
     */
    private FrameLayout mContent;

    public LemonGameLemonFaceBookHttpAuthorizationObject(
            Activity activity,
            LemonGame.ILemonLoginCenterListener TyflashUniterListener) {
        super(activity, android.R.style.Theme_Material_Wallpaper_NoTitleBar);

        this.activity = activity;
        this.IfacebookLoginListener = TyflashUniterListener;
        Log.i(TAG, "LemonGameLemonFaceBookHttpAuthorizationObject");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spinner covers the wait for the first authorize page; onPageFinished or an error
        // path stops it.
        LemonGameProgressDialogUtil.getInstance().startProgressDialog(activity);
        Log.i(TAG, "onCreate");
        // Window features must be requested before content is added, so this comes before
        // addContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContent = new FrameLayout(activity);
        // Build the web view
        setUpWebView();
        LemonGameUtil.logd(TAG, "LayoutParams.FILL_PARENT = "
                + ViewGroup.LayoutParams.FILL_PARENT);
        // Added only after setUpWebView has filled mContent, so the dialog shows the WebView
        // container at once.
        addContentView(mContent, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }


    /**
     * Builds the WebView, attaches the redirect-watching client, starts loading the authorize URL
     * and nests the view in mContent; it relies on mContent already existing.
     */
    private void setUpWebView() {
        Log.i(TAG, "setUpWebView");
        LinearLayout webViewContainer = new LinearLayout(activity);

        // 声明并初始化一个WebView，参数是Activity
        mWebView = new WebView(activity);

        // 取消垂直方向上滚动条的显示
        mWebView.setVerticalScrollBarEnabled(false);
        // 取消水平方向上滚动条的显示
        mWebView.setHorizontalScrollBarEnabled(false);
        // 跟WebView绑定一个WebViewClient，拦截回调地址，并解析出Token
        mWebView.setWebViewClient(new TYWebViewClient());

        // 设置WebView支持Javascript
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mWebView.setLayoutParams(FILL);
        // Kept hidden until onPageFinished makes it visible, so partly loaded pages are not shown
        // behind the spinner.
        mWebView.setVisibility(View.INVISIBLE);

        mWebView.getSettings().setSavePassword(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // encodeUrl turns these pairs into query text appended to fb_Token; the redirect_uri here
        // must match both the prefix tested in onPageStarted and the value sent again in the token
        // exchange.
        Bundle parameters = new Bundle();
        parameters.putString("client_id", LemonGameAdstrack.AppId_fb);
        parameters.putString("redirect_uri", LemonGameAdstrack.callbackurl_fb);
        parameters.putString("scope", "email");

        mWebView.loadUrl(LemonGameHttpConstant.fb_Token
                + LemonGameUtil.encodeUrl(parameters));
        mWebView.requestFocus();
        webViewContainer.addView(mWebView);
        mContent.addView(webViewContainer);

    }

    /**
     * Back press does not close the login at once; it asks for confirmation first.
     */
    @Override   
    public void onBackPressed() {
        // 创建退出对话框
        AlertDialog.Builder isExit = new AlertDialog.Builder(activity);
        // 设置对话框标题
        isExit.setTitle(LemonGame.NOTICE_LANAGE_9);
        // 添加选择按钮并注册监听
        isExit.setPositiveButton(LemonGame.NOTICE_LANAGE_10, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirm, the spinner is stopped and the dialog closed before status 1 with
                // "cmd_OnBackPressed" is reported; a provider error on the redirect also reports
                // status 1, but with the provider's error text instead.
                LemonGameProgressDialogUtil.getInstance().stopProgressDialog();
                dismiss();
                LemonGameLemonLoginCenter.ilemonLoginCenterListener.onComplete(
                        "facebook", 1, "cmd_OnBackPressed", "");
            }
        });
        // The negative button does nothing, so the alert just closes and the login dialog stays
        // open.
        isExit.setNegativeButton(LemonGame.NOTICE_LANAGE_11, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // 对话框显示
        isExit.create().show();
    }
    
    /**
     * Watches navigation for the redirect URI, hands off the code exchange, and turns load and
     * certificate errors into user-facing results.
     */
    private class TYWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error closes the dialog and reports status -1 with "Network error.", ending
            // the login attempt.
            dismiss();
            LemonGameProgressDialogUtil.getInstance().stopProgressDialog();
            IfacebookLoginListener.onComplete("facebook", -1,
                    "Network error.", "");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every URL itself, so redirects still reach
            // onPageStarted, where the callback URL is caught.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // 打开处理 加载动画
            Log.e("onPageStarted", url + "开始加载界面。。。。。");
            // Restarted on every page start, including the callback, and stopped by onPageFinished
            // or by the exchange thread's end paths.
            LemonGameProgressDialogUtil.getInstance().startProgressDialog(activity );
            Log.e("onPageStarted", url + "......1");
            Log.e("onPageStarted", LemonGameAdstrack.callbackurl_fb + "......LemonGameAdstrack.callbackurl_fb");
            if (url.startsWith(LemonGameAdstrack.callbackurl_fb)) {
                view.cancelLongPress();
                // Stops the WebView from loading the callback page itself; only its query string
                // is needed.
                view.stopLoading();
                Log.e("onPageStarted", url + "......2");
                Uri uri = Uri.parse(url);
                // Null when the redirect has no code parameter; the thread then reports the
                // "error" parameter instead.
                final String code = uri.getQueryParameter("code");
                Log.e("onPageStarted", LemonGameHttpConstant.fb_ACCESS_TOKEN + code + "......3");
                Log.e(TAG, LemonGameHttpConstant.fb_ACCESS_TOKEN + code);
                // The dialog closes before any network work, so the rest of the flow uses the
                // captured activity and listener rather than any views.
                dismiss();
                // Exchange the authorization code for an access token off the UI thread
                new Thread() {
                    public void run() {
                        // Without a code, the exchange is skipped and the branch at the end
                        // reports status 1.
                        if (code != null) {
                            Bundle parameters = new Bundle();
                            parameters.putString("client_id",
                                    LemonGameAdstrack.AppId_fb);
                            parameters.putString("redirect_uri",
                                    LemonGameAdstrack.callbackurl_fb);
                            parameters.putString("client_secret",
                                    LemonGameAdstrack.APPSecret_fb);

                            // The parameters, including the secret, travel in the URL query with
                            // an empty body, and the code is appended after the encoded
                            // parameters. A null response leads to the "facebook error" branch
                            // with status -2.
                            String tokenResponse = LemonGameHttpsUtil.HttpsPost(
                                    LemonGameHttpConstant.fb_ACCESS_TOKEN
                                            + LemonGameUtil.encodeUrl(parameters)
                                            + "&code=" + code, "");
                            Log.e("onPageStarted", LemonGameHttpConstant.fb_ACCESS_TOKEN);
                            if (tokenResponse != null) {
                                try {
                                    // getString throws when access_token is missing or the text is
                                    // not JSON; the catch sets token to null, and the profile
                                    // request below is sent with that value.
                                    token = new JSONObject(tokenResponse)
                                            .getString("access_token");

                                } catch (Exception e) {
                                    token = null;
                                    Log.e(TAG,
                                            "FBtoken-Exception="
                                                    + e.getMessage());

                                }
                                LemonGameLogUtil.i(TAG,
                                        "FB-token" + "=" + (token != null ? "***" : null));

                                Bundle bundle = new Bundle();
                                bundle.putString("access_token", token);
                                // Fetches the profile with the token. The callbacks map failures
                                // to statuses: IO -2, file-not-found -3, malformed URL -4, and a
                                // missing field or bad JSON -1.
                                LemonGame.asyncRequestWithoutTicket(
                                        LemonGameHttpConstant.fb_user, bundle,
                                        "GET",
                                        new LemonGame.IRequestWithoutTicketListener() {
                                            @Override
                                            public void onComplete(
                                                    String response) {
                                                LemonGameLogUtil.i(TAG,
                                                        "FB-response:"
                                                                + response);
                                                try {

                                                    JSONObject responseJSON = new JSONObject(
                                                            response);
                                                    // Both "id" and "name" are required; either one
                                                    // missing throws and ends in the -1 report below.
                                                    String id = responseJSON
                                                            .getString("id");
                                                    nick_name = responseJSON
                                                            .getString("name");

                                                    // The spinner is left running here;
                                                    // FaceBook_autoRegist stops it when the server
                                                    // replies.
                                                    FaceBook_autoRegist(
                                                            activity,
                                                            id,
                                                            token,
                                                            IfacebookLoginListener);


                                                } catch (Exception e) {
                                                    LemonGameExceptionUtil.handle(e);
                                                    LemonGameProgressDialogUtil.getInstance().stopProgressDialog();
                                                    IfacebookLoginListener.onComplete("facebook", -1, e.getMessage(), "");
                                                }
                                            }

                                            @Override
                                            public void onIOException(
                                                    IOException e) {
                                                LemonGameProgressDialogUtil.getInstance().stopProgressDialog();
                                                IfacebookLoginListener.onComplete("facebook", -2, e.getMessage(), "");
                                            }

                                            @Override
                                            public void onMalformedURLException(
                                                    MalformedURLException e) {
                                                LemonGameProgressDialogUtil.getInstance().stopProgressDialog();
                                                IfacebookLoginListener.onComplete("facebook", -4, e.getMessage(), "");
                                            }

                                            @Override
                                            public void onFileNotFoundException(
                                                    FileNotFoundException e) {
                                                LemonGameProgressDialogUtil.getInstance().stopProgressDialog();
                                                IfacebookLoginListener.onComplete("facebook", -3, e.getMessage(), "");
                                            }
                                        });
                            } else {
                                LemonGameMyToast.showMessage(
                                        activity,
                                        "facebook error");
                                LemonGameProgressDialogUtil.getInstance().stopProgressDialog();
                                IfacebookLoginListener.onComplete("facebook", -2, "facebook error", "");
                            }

                        } else {
                            LemonGameProgressDialogUtil.getInstance().stopProgressDialog();
                            // Status 1 with the provider's "error" query value, which may be null
                            // if the redirect carried neither parameter.
                            IfacebookLoginListener.onComplete("facebook", 1, uri.getQueryParameter("error"), "");
                        }
                    }
                }.start();

            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 隐藏页面加载动画
            LemonGameProgressDialogUtil.getInstance().stopProgressDialog();
            LemonGameLogUtil.i(TAG, "11111");
            // Clears the frame background and reveals the WebView once a page has fully loaded.
            mContent.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setVisibility(View.VISIBLE);

        }

        // 证书错误时提示用户并取消加载
        @Override
        public void onReceivedSslError(WebView view,
                                       final SslErrorHandler handler, SslError error) {

            // The load is cancelled before any prompt, so the page is never shown over a bad
            // certificate. The alert only informs: its cancel button has no listener, the login
            // dialog stays open, and no result is reported.
            handler.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String message;
            // Picks a message from the primary error only; codes not listed fall to the generic
            // text.
            switch (error.getPrimaryError()) {
                case SslError.SSL_DATE_INVALID:
                    message = "The date of the certificate is invalid";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                default:
                    message = "A generic error occurred";
                    break;
            }

            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);

            builder.setNegativeButton("cancel", null);
            final AlertDialog dialog = builder.create();
            dialog.show();

        }

    }
    
    //facebook用户自动注册

    public static void FaceBook_autoRegist(final Context context, final String facebookid, final String fbtoken, final LemonGame.ILemonLoginCenterListener facebook_listener) {
        // Registers or logs in the provider account with the game server. It builds signed POST
        // parameters from the provider id and token plus SDK globals, and on success closes the
        // login UI, records an event, may show the user agreement, saves the account, and reports
        // the server result.
        Log.i(TAG, "facebookid:" + facebookid);

        Bundle bParams = new Bundle();
        bParams.putString("mob_id", facebookid);
        bParams.putString("access_token", fbtoken);
        // The device's local IP address is sent along with the registration.
        bParams.putString("ip", LemonGameUtil.getLocalIpAddress(context));
        bParams.putString("expand_mark", "facebook");
        // Uses LemonGame.UUID as the udid when it is set, and the device MAC address from
        // LemonGameUtil otherwise; safe_code below always takes UUID, even when it is null.
        if (LemonGame.UUID != null) {
            bParams.putString("udid", LemonGame.UUID);
        } else {
            bParams.putString("udid", LemonGameUtil.getLocalMacAddress(context));
        }

        bParams.putString("udid2", LemonGame.LMGooggleID);
        bParams.putString("product_id", LemonGame.GAME_ID);
        bParams.putString("union_id", LemonGame.UNION_ID);
        bParams.putString("child_union_id", LemonGame.UNION_SUB_ID);
        bParams.putString("game_code", LemonGame.GAMECODE);
        bParams.putString("v", "Android3.1.2");
        bParams.putString("user_lang", LemonGame.USER_LANG);
        bParams.putString("safe_code", LemonGame.UUID);

        // The signature is md5 of the provider id, then GAMECODE, then the shared KEY, joined in
        // that order. For example, id "123" with game code "g1" gives md5("123g1" + KEY); any
        // change to the order or the parts changes the digest.
        String sing = facebookid + LemonGame.GAMECODE + LemonGameURLMessage.KEY;
        String sign = LemonGameUtil.md5(sing);
        bParams.putString("sign", sign);

        LemonGame.asyncRequest(
                LemonGameURLMessage.API_FREGIST_URL,
                bParams, "POST", new LemonGame.IRequestListener() {

                    @Override
                    public void onMalformedURLException(MalformedURLException e) {
                        // Every transport failure here sends the same what=4 message to
                        // LemonGameHandler before reporting its status (-4, -2 or -3); the JSON
                        // catch below sends it too.
                        Message log_msg = new Message();
                        log_msg.what = 4;
                        LemonGame.LemonGameHandler.sendMessage(log_msg);
                        facebook_listener.onComplete("facebook", -4, e.getMessage(), "");
                    }

                    @Override
                    public void onIOException(IOException e) {
                        Message log_msg = new Message();
                        log_msg.what = 4;
                        LemonGame.LemonGameHandler.sendMessage(log_msg);
                        facebook_listener.onComplete("facebook", -2, e.getMessage(), "");
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException e) {
                        Message log_msg = new Message();
                        log_msg.what = 4;
                        LemonGame.LemonGameHandler.sendMessage(log_msg);
                        facebook_listener.onComplete("facebook", -3, e.getMessage(), "");
                    }

                    @Override
                    public void onComplete(final int code, String msg, String data) {
                        LemonGameLogUtil.i(TAG, "code:" + code);
                        LemonGameLogUtil.i(TAG, "msg:" + msg);
                        LemonGameLogUtil.i(TAG, "data:" + data);

                        // The spinner is stopped on any server reply before branching, so the
                        // toast paths do not leave it running.
                        LemonGameProgressDialogUtil.getInstance().stopProgressDialog();
                        // Only code 0 means success. Any other code shows the server's msg as a
                        // toast and does not call the listener.
                        if (code == 0) {
                            LemonGameLogUtil.i(TAG, "消失参数" + LemonGame.db.select_lemonaccount().getCount());
                            LemonGameLogUtil.i(TAG, "消失参数" + LemonGame.db.select_lemonaccount_Cursor().getCount());
                            LemonGameLogUtil.i(TAG, "消失参数" + LemonGame.db.select_lemonaccountTwice_Cursor().getCount());

                            try {

                                JSONObject dataJSONObject = new JSONObject(
                                        data);
                                // All four fields are required; a missing one throws into the
                                // catch, which sends what=4 and does not call the listener.
                                String user_id = dataJSONObject.getString("user_id");
                                String token = dataJSONObject.getString("sign");
                                int need_bind = dataJSONObject.getInt("need_bind");
                                int regist = dataJSONObject.getInt("is_regster");

                                // These globals are assigned before the user_id check, so they
                                // hold the reply even when the account is rejected below.
                                LemonGame.LOGIN_AUTH_USERID = user_id;
                                LemonGame.LOGIN_AUTH_TOKEN = token;
                                LemonGame.LOGIN_AUTH_DATA = data;
                                // A user_id of "null" text shows a fixed toast message and ends
                                // the flow without a listener call.
                                if(user_id.equals("null")||user_id==null){
                                    String intermediary = "\u0e1a\u0e31\u0e0d\u0e0a\u0e35\u0e19\u0e35\u0e49\u0e44\u0e21\u0e48\u0e21\u0e35\u0e2d\u0e22\u0e39\u0e48 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e47\u0e2d\u0e01\u0e2d\u0e34\u0e19\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07";
                                    LemonGameMyToast.showMessage(context,intermediary);
                                }else {
                                    // Closes whichever login UI is open: with no saved accounts, a
                                    // what=1 message carrying the popup goes to the handler;
                                    // otherwise the second-login dialog is dismissed directly.
                                    if (LemonGameLemonLoginCenter.popup != null || LemonGameLemonLoginCenterTwice.dialog != null) {
                                        if (LemonGame.db.select_lemonaccount().getCount() == 0) {
                                            LemonGameLogUtil.i(TAG, "让popup消失");
                                            Message login_msg = new Message();
                                            login_msg.what = 1;
                                            login_msg.obj = LemonGameLemonLoginCenter.popup;
                                            LemonGame.LemonGameHandler.sendMessage(login_msg);
                                        } else if (LemonGame.db.select_lemonaccount().getCount() != 0) {
                                            LemonGameLogUtil.i(TAG, "让dialog消失");
                                            LemonGameLemonLoginCenterTwice.dialog.dismiss();
                                        }
                                    }
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("userid",user_id);
                                    // is_regster 1 records a "regist" event and any other value
                                    // records "login", each with the user id.
                                    if(regist == 1){
                                        LemonGame.AfEvent(context,"regist",map);
                                    }else {
                                        LemonGame.AfEvent(context,"login",map);
                                    }



                                    // Agreement status is stored per user_id; the notice is shown
                                    // only when it has not been accepted and showing after login
                                    // is turned on.
                                    boolean Isgree = LemonGameUserAgreeSharedPreferences.LemonGameUserAgreeGetBool(context, user_id);
                                    LemonGameLogUtil.i(TAG, "当前用户的userId：" + user_id);
                                    LemonGameLogUtil.i(TAG, "当前用户的token：" + (token != null ? "***" : null));
                                    LemonGameLogUtil.i(TAG, "当前用户的UserAgree：" + Isgree);
                                    if (!Isgree) {
                                        if (LemonGameUserAgreeShow.useragree_showin_loginafter) {
                                            LemonGameUserAgree.lemonGameUserAgreeNotice_atLogin(context, user_id);
                                        }
                                    }
                                    // With need_bind 0, user_name, mobile and twoConfirm must all
                                    // be present or the catch runs; the account is saved through
                                    // Datastorage under "facebooksg" before success is reported.
                                    if (need_bind == 0) {
                                        String username = dataJSONObject.getString("user_name");
                                        String mobile = dataJSONObject.getString("mobile");
                                        String twoConfirm = dataJSONObject.getString("twoConfirm");
                                        LemonGameLogUtil.i(TAG, "进入登录7");
                                        LemonGameLemonLogin.Datastorage(context, "facebooksg", user_id, username, facebookid, fbtoken);
                                        facebook_listener.onComplete("facebook", code, msg, data);

                                    } else {

                                        // When isHaveLemonColumn(user_id) returns true the row is
                                        // inserted, and otherwise the existing data is updated,
                                        // using the static nick_name from the profile step.
                                        if (LemonGame.db.isHaveLemonColumn(user_id)) {
                                            LemonGameLogUtil.i(TAG, user_id);
                                            LemonGameLogUtil.i(TAG, "进行插入");

                                            LemonGame.db.insert_lemonaccount_pwd("facebook", nick_name, facebookid, fbtoken, user_id);
                                        } else if (!LemonGame.db.isHaveLemonColumn(user_id)) {
                                            LemonGameLogUtil.i(TAG, "进行修改");

                                            LemonGame.db.updateLemonData("facebook", nick_name, facebookid, fbtoken, user_id);


                                        }

                                        // The second account table gets an insert only when it has
                                        // no rows; otherwise its data is updated.
                                        if (LemonGame.db.select_lemonaccountTwice().getCount() == 0) {

                                            LemonGame.db.insert_lemonaccount_pwdTwice("facebook", nick_name, facebookid, fbtoken, user_id);
                                        } else {

                                            LemonGame.db.updateLemonDataTwice("facebook", nick_name, facebookid, fbtoken, user_id);
                                        }
                                        // Reports the server's code (0 here), msg and raw data, so
                                        // the caller can read the full reply.
                                        facebook_listener.onComplete("facebook", code, msg, data);
                                    }
                                }

                            } catch (Exception e) {
                                Message log_msg = new Message();
                                log_msg.what = 4;
                                LemonGame.LemonGameHandler.sendMessage(log_msg);
                                LemonGameExceptionUtil.handle(e);

                            }
                        } else {

                            // A nonzero server code shows only its message; no listener call is
                            // made.
                            LemonGameMyToast.showMessage(
                                    context, msg);
                        }
                    }
                });
    }

}
