/*
 * facebookWebView finds the authorization dialog among the shown dialogs and walks its view tree
 * for the WebView. followRedirect requests that WebView's last loaded URL without following
 * redirects. It passes the reply's Location header to the WebViewClient's onPageStarted, which is
 * where the dialog reads the callback.
 */
package com.quavoto.authorization;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.shadows.ShadowDialog;

// The browser's part, which Robolectric's WebView does not do: fetch the page the
// Facebook dialog loaded and hand the redirect it answers with to the dialog's WebViewClient.
public class SignInBrowser {

    public static WebView facebookWebView() {
        WebView latest = null;
        // Keeps the last match, so after a second facebookLogin the newest authorization dialog's
        // WebView is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LemonGameLemonFaceBookHttpAuthorizationObject) {
                latest = find(dialog.getWindow().getDecorView());
            }
        }
        return latest;
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Depth-first; returns the first WebView found, or null if the tree holds none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void followRedirect(WebView webView) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // Redirects must not be followed so the 3xx reply's Location can be read; if that header
        // is missing, null is passed on.
        conn.setInstanceFollowRedirects(false);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, conn.getHeaderField("Location"), null);
    }
}
