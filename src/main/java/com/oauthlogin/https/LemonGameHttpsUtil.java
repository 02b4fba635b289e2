/*
 * Sends a body as a POST and returns the reply text read by LemonGame.read, logging any failure
 * through LemonGameExceptionUtil.
 */
package com.oauthlogin.https;

import com.lemongame.android.LemonGame;
import com.lemongame.android.utils.LemonGameExceptionUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LemonGameHttpsUtil {

    // 返回服务器应答, 失败时返回null
    public static String HttpsPost(String url, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            return LemonGame.read(conn.getInputStream());
        } catch (Exception e) {
            LemonGameExceptionUtil.handle(e);
            return null;
        }
    }
}
