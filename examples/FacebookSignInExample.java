/*
 * Runs one Facebook sign-in under Robolectric against a local server that answers for both
 * Facebook and the game server. It sets the game's static configuration and points every Facebook
 * and registration address at the server, all before facebookLogin opens the dialog. It then plays
 * the browser's redirect and prints the listener's answer and the stored account rows.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;

import com.lemongame.android.LemonGame;
import com.lemongame.android.ad.LemonGameAdstrack;
import com.oauthlogin.LemonGameHttpConstant;
import com.quavoto.LemonGameLemonLoginCenter;
import com.quavoto.authorization.SignInBrowser;
import com.talralio.constant.LemonGameURLMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.LocalSignInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// A game that signs in with Facebook, with Robolectric as the Android host and
// localserver.LocalSignInServer standing in for Facebook and the game server.
@RunWith(RobolectricTestRunner.class)
public class FacebookSignInExample {

    @Test
    public void signInWithFacebook() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LemonGame.GAME_ID = "1001";
        LemonGame.GAMECODE = "demo";
        LemonGame.UNION_ID = "1";
        LemonGame.UNION_SUB_ID = "0";
        LemonGame.USER_LANG = "th";
        // init loads the URL set for this language and creates LemonGame.db. The sign-in writes
        // its account row there and the loop below reads it, so init has to come before both.
        LemonGame.init(activity, "th", false);

        // The server is given the client's KEY at construction, so the signatures the two sides
        // compute agree. FacebookLoginTest shows that a different client key gets a sign error
        // instead of an answer.
        LocalSignInServer server = new LocalSignInServer(LemonGameURLMessage.KEY);
        // Sets the Facebook id and display name the server reports for this sign-in; they end up
        // in the stored row's account and name columns.
        server.signIn("10203040506070", "Somchai Example");
        LemonGameAdstrack.AppId_fb = "123456789";
        LemonGameAdstrack.APPSecret_fb = "app-secret";
        LemonGameAdstrack.callbackurl_fb = server.url() + "/callback";
        LemonGameHttpConstant.fb_Token = server.url() + "/dialog/oauth?";
        LemonGameHttpConstant.fb_ACCESS_TOKEN = server.url() + "/oauth/access_token?";
        LemonGameHttpConstant.fb_user = server.url() + "/me";
        LemonGameURLMessage.API_FREGIST_URL = server.url() + "/apimob/fplay";

        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        // Answers may come from a request thread, so the listener only queues one line of text,
        // which the main thread polls with a timeout.
        LemonGameLemonLoginCenter.facebookLogin(activity, (type, code, msg, data) ->
                answers.add(type + " " + code + " " + msg + " " + data));

        WebView webView = SignInBrowser.facebookWebView();
        System.out.println("dialog loaded: " + shadowOf(webView).getLastLoadedUrl());
        // Fetches the dialog's URL from the server and hands the redirect's Location to the
        // dialog's WebViewClient, standing in for a real browser.
        SignInBrowser.followRedirect(webView);
        // poll returns null when no answer comes within 20 seconds, so a stalled sign-in prints
        // null instead of hanging.
        System.out.println("listener got: " + answers.poll(20, TimeUnit.SECONDS));
        // Runs main-thread work posted during sign-in, such as stopping the progress dialog and
        // showing the user agreement.
        shadowOf(Looper.getMainLooper()).idle();

        Cursor account = LemonGame.db.select_lemonaccount();
        while (account.moveToNext()) {
            // Indexes follow LemonGameAccountDB's column order (type, name, account, pwd, userid):
            // index 2 is the Facebook id and 4 the game's user id, and the token in column 3 is
            // not printed.
            System.out.println("account stored: type=" + account.getString(0) + " name=" + account.getString(1)
                    + " facebook id=" + account.getString(2) + " user id=" + account.getString(4));
        }
        server.stop();
    }
}
