/*
 * Holds the SDK's global state as static fields: game identity, login result, the shared account
 * database and a main-thread handler. It also runs HTTP requests for the rest of the code. init
 * must be called first, because it loads the URL set and creates db, which the login code uses
 * directly. asyncRequest and asyncRequestWithoutTicket each start a new thread that calls openUrl
 * and read, and report the outcome only through the listener, on that thread.
 */
package com.lemongame.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.PopupWindow;

import com.appsflyer.AppsFlyerLib;
import com.lemongame.android.progressdialog.LemonGameProgressDialogUtil;
import com.talralio.constant.LemonGameURLMessage;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LemonGame {

    public static String UUID;
    public static String LMGooggleID;
    public static String GAME_ID;
    public static String UNION_ID;
    public static String UNION_SUB_ID;
    public static String GAMECODE;
    public static String USER_LANG;

    /**
     * Title and button labels of the confirmation shown on back press; FacebookLoginTest checks
     * the shown title against NOTICE_LANAGE_9.
     */
    public static String NOTICE_LANAGE_9 = "Cancel login?";
    public static String NOTICE_LANAGE_10 = "Yes";
    public static String NOTICE_LANAGE_11 = "No";

    /**
     * Set after a successful login; the tests expect LOGIN_AUTH_USERID to hold the game server's
     * user id, not the Facebook id.
     */
    public static String LOGIN_AUTH_USERID;
    public static String LOGIN_AUTH_TOKEN;
    public static String LOGIN_AUTH_DATA;

    /**
     * Null until init runs, so any login path that stores an account needs init first.
     */
    public static LemonGameAccountDB db;

    /**
     * In the tests, code 0 means success, 1 a cancel or denial, and negative codes network or URL
     * failures; data is the server's JSON or empty.
     */
    public interface ILemonLoginCenterListener {
        void onComplete(String type, int code, String msg, String data);
    }

    /**
     * Gets the code, msg and data fields of a JSON reply, or one of the failure methods, on the
     * request's worker thread.
     */
    public interface IRequestListener {
        void onComplete(int code, String msg, String data);

        void onIOException(IOException e);

        void onFileNotFoundException(FileNotFoundException e);

        void onMalformedURLException(MalformedURLException e);
    }

    /**
     * Like IRequestListener, but onComplete gets the raw reply text unparsed.
     */
    public interface IRequestWithoutTicketListener {
        void onComplete(String response);

        void onIOException(IOException e);

        void onFileNotFoundException(FileNotFoundException e);

        void onMalformedURLException(MalformedURLException e);
    }

    // 1: 关闭登录中心的popup; 4: 关闭加载动画
    public static Handler LemonGameHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler is bound to the main looper, so worker threads can send it messages. For
            // what 1 a null obj is ignored, and what values other than 1 and 4 do nothing.
            if (msg.what == 1 && msg.obj != null) {
                ((PopupWindow) msg.obj).dismiss();
            } else if (msg.what == 4) {
                LemonGameProgressDialogUtil.getInstance().stopProgressDialog();
            }
        }
    };

    // 游戏启动时调用一次
    public static void init(Context context, String urlType, boolean isDebug) {
        LemonGameURLMessage.getUrlMessage(urlType, isDebug);
        // Constructing the helper does not open the file: SQLiteOpenHelper creates the tables
        // through onCreate on the first getReadableDatabase or getWritableDatabase call.
        db = new LemonGameAccountDB(context);
    }

    public static void AfEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // FacebookLoginTest reads the recorded events to check that a first registration logs
        // regist and a repeat logs login.
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
    }

    public static void asyncRequest(final String url, final Bundle params, final String method,
                                    final IRequestListener listener) {
        new Thread() {
            public void run() {
                try {
                    // A reply that is not JSON, or has no integer code, throws JSONException. It
                    // is wrapped and reported through onIOException, so bad replies and broken
                    // connections share one failure callback; missing msg or data become empty
                    // strings.
                    JSONObject json = new JSONObject(openUrl(url, params, method));
                    listener.onComplete(json.getInt("code"), json.optString("msg"), json.optString("data"));
                } catch (MalformedURLException e) {
                    listener.onMalformedURLException(e);
                } catch (FileNotFoundException e) {
                    listener.onFileNotFoundException(e);
                } catch (IOException e) {
                    listener.onIOException(e);
                } catch (JSONException e) {
                    listener.onIOException(new IOException(e));
                }
            }
        }.start();
    }

    public static void asyncRequestWithoutTicket(final String url, final Bundle params, final String method,
                                                 final IRequestWithoutTicketListener listener) {
        new Thread() {
            public void run() {
                try {
                    listener.onComplete(openUrl(url, params, method));
                } catch (MalformedURLException e) {
                    listener.onMalformedURLException(e);
                } catch (FileNotFoundException e) {
                    listener.onFileNotFoundException(e);
                } catch (IOException e) {
                    listener.onIOException(e);
                }
            }
        }.start();
    }

    static String openUrl(String url, Bundle params, String method) throws IOException {
        // Any method other than exactly "POST" is sent as a GET with the query after '?', so an
        // empty Bundle gives a URL ending in '?'. For POST the same string becomes the form body.
        String query = LemonGameUtil.encodeUrl(params);
        boolean post = "POST".equals(method);
        HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
        if (post) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body must be written before getInputStream, which sends the request.
            OutputStream out = conn.getOutputStream();
            out.write(query.getBytes("UTF-8"));
            out.close();
        }
        // Replies with status 400 or above make getInputStream throw, so their bodies never reach
        // the caller.
        return read(conn.getInputStream());
    }

    /**
     * Buffers the whole stream before decoding once at the end, so a multi-byte UTF-8 character
     * split across two 4096-byte reads still decodes correctly. The stream is closed after
     * reading.
     */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
