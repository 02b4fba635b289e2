/*
 * Tests Facebook login end to end under Robolectric, with a LocalSignInServer answering for
 * Facebook and the game server. setUp initializes the SDK and points the Facebook and registration
 * URLs at a fresh server. Each test drives either the full dialog flow through SignInBrowser, or
 * FaceBook_autoRegist directly through register. Tests then read results from the listener's
 * queue, the account tables, AppsFlyer's recorded events, shown dialogs and toasts. tearDown stops
 * the server and clears any progress dialog before the next test.
 */
package com.quavoto.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.lemongame.android.LemonGame;
import com.lemongame.android.ad.LemonGameAdstrack;
import com.lemongame.android.progressdialog.LemonGameProgressDialogUtil;
import com.oauthlogin.LemonGameHttpConstant;
import com.quavoto.LemonGameLemonLoginCenter;
import com.talralio.constant.LemonGameURLMessage;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.LocalSignInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    /**
     * The listener may run on a request thread, so answers go into a thread-safe queue as "type
     * code msg data" lines; empty data leaves a trailing space, as in "facebook 1
     * cmd_OnBackPressed ".
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final LemonGame.ILemonLoginCenterListener listener =
            (type, code, msg, data) -> answers.add(type + " " + code + " " + msg + " " + data);
    private Activity activity;
    private LocalSignInServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LemonGame.GAMECODE = "test";
        LemonGame.init(activity, "th", false);
        // The server takes the KEY current at this point, so a test that later changes
        // LemonGameURLMessage.KEY makes the client's signature disagree with the server's.
        server = new LocalSignInServer(LemonGameURLMessage.KEY);
        LemonGameAdstrack.AppId_fb = "app-1";
        LemonGameAdstrack.callbackurl_fb = server.url() + "/callback";
        LemonGameHttpConstant.fb_Token = server.url() + "/dialog/oauth?";
        LemonGameHttpConstant.fb_ACCESS_TOKEN = server.url() + "/oauth/access_token?";
        LemonGameHttpConstant.fb_user = server.url() + "/me";
        LemonGameURLMessage.API_FREGIST_URL = server.url() + "/apimob/fplay";
        // Clears AppsFlyer's recorded events so each test sees only its own.
        AppsFlyerLib.getInstance().events.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        // stopProgressDialog only posts its work, so the looper is idled to run it before the next
        // test.
        LemonGameProgressDialogUtil.getInstance().stopProgressDialog();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls registration directly, skipping the dialog. It waits up to 10 seconds for an answer,
     * then idles the main looper so posted work such as the agreement dialog runs. It returns null
     * on timeout.
     */
    private String register(String facebookId) throws InterruptedException {
        LemonGameLemonFaceBookHttpAuthorizationObject.FaceBook_autoRegist(activity, facebookId, "token", listener);
        String answer = answers.poll(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /**
     * Renders each row as "type,name,account,userid;", skipping pwd in column 3, and closes the
     * cursor.
     */
    private static String rows(Cursor cursor) {
        StringBuilder sb = new StringBuilder();
        while (cursor.moveToNext()) {
            sb.append(cursor.getString(0)).append(',').append(cursor.getString(1)).append(',')
                    .append(cursor.getString(2)).append(',').append(cursor.getString(4)).append(';');
        }
        cursor.close();
        return sb.toString();
    }

    /**
     * Returns the authorization dialog that facebookLogin showed, or null. The shown list also
     * holds other dialogs, such as the progress dialog.
     */
    private Dialog openFacebookDialog() {
        LemonGameLemonLoginCenter.facebookLogin(activity, listener);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LemonGameLemonFaceBookHttpAuthorizationObject) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void signInFromTheLoginCenterReachesTheGame() throws Exception {
        server.signIn("fb-1", "Ann");
        LemonGameLemonLoginCenter.facebookLogin(activity, listener);
        WebView webView = SignInBrowser.facebookWebView();
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // The dialog URL must carry the app id, the email scope and the local callback URL-encoded
        // as redirect_uri.
        assertTrue(loaded, loaded.contains("client_id=app-1") && loaded.contains("scope=email")
                && loaded.contains("redirect_uri=http%3A%2F%2F127.0.0.1"));

        SignInBrowser.followRedirect(webView);
        String answer = answers.poll(10, TimeUnit.SECONDS);
        // The data starts with the server's JSON, whose user_id 100001 is the game's id, distinct
        // from the Facebook id fb-1 stored in the account column.
        assertTrue(answer, answer.startsWith("facebook 0 success {\"user_id\":\"100001\""));
        assertEquals("100001", LemonGame.LOGIN_AUTH_USERID);
        assertEquals("facebook,Ann,fb-1,100001;", rows(LemonGame.db.select_lemonaccount()));
    }

    @Test
    public void registeringTwiceUpdatesOneAccountAndTracksRegistThenLogin() throws Exception {
        // The first call registers and the second logs in the same Facebook id. The second reply
        // has is_regster 0, both tables still hold one row, and AppsFlyer records regist then
        // login.
        assertTrue(register("fb-2").startsWith("facebook 0 "));
        assertTrue(register("fb-2").contains("\"is_regster\":0"));
        assertEquals(1, LemonGame.db.select_lemonaccount().getCount());
        assertEquals(1, LemonGame.db.select_lemonaccountTwice().getCount());
        assertEquals("[regist {userid=100001}, login {userid=100001}]", AppsFlyerLib.getInstance().events.toString());
    }

    @Test
    public void withoutBindingTheAccountIsStoredUnderTheServersUserName() throws Exception {
        // With needBind 0 the stored row is expected to take the type facebooksg and the name
        // fb100001 from the server's reply, in both tables.
        server.needBind = 0;
        assertTrue(register("fb-3").startsWith("facebook 0 "));
        assertEquals("facebooksg,fb100001,fb-3,100001;", rows(LemonGame.db.select_lemonaccount()));
        assertEquals("facebooksg,fb100001,fb-3,100001;", rows(LemonGame.db.select_lemonaccountTwice()));
    }

    @Test
    public void aWrongSignShowsTheServersMessageAndNotTheListener() throws Exception {
        // Set after setUp built the server, so only the client's signature changes. The answer is
        // a toast and not a listener call, so the loop idles the looper every 50 ms for up to 100
        // rounds, about 5 seconds, until a toast appears.
        LemonGameURLMessage.KEY = "wrong";
        LemonGameLemonFaceBookHttpAuthorizationObject.FaceBook_autoRegist(activity, "fb-4", "token", listener);
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("sign error", ShadowToast.getTextOfLatestToast());
        assertNull(answers.poll());
    }

    @Test
    public void unreachableServerGivesNetworkCodesAndStopsTheProgressDialog() throws Exception {
        // The progress dialog is started first so the test can check that a failed request stops
        // it.
        LemonGameProgressDialogUtil.getInstance().startProgressDialog(activity);
        Dialog progress = ShadowDialog.getLatestDialog();
        server.stop();
        // With the server stopped the connection fails and the code is -2.
        assertTrue(register("fb-5").startsWith("facebook -2 "));
        assertFalse(progress.isShowing());
        LemonGameURLMessage.API_FREGIST_URL = "";
        // An empty URL cannot be parsed, which gives -4.
        assertTrue(register("fb-5").startsWith("facebook -4 "));
    }

    @Test
    public void userAgreementIsShownUntilThatUserAgrees() throws Exception {
        // A user's first sign-in shows the agreement. After Agree, the same user's next sign-in
        // shows no new dialog, so the count stays 1, while a new user brings a second.
        register("fb-6");
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        ArrayList<View> agree = new ArrayList<>();
        agreement.getWindow().getDecorView().findViewsWithText(agree, "Agree", View.FIND_VIEWS_WITH_TEXT);
        agree.get(0).performClick();
        assertFalse(agreement.isShowing());
        register("fb-6");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        register("fb-7");
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backAsksAndOnlyYesCancels() {
        Dialog dialog = openFacebookDialog();
        // Back opens a confirmation titled NOTICE_LANAGE_9.
        dialog.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(LemonGame.NOTICE_LANAGE_9, shadowOf(confirm).getTitle());
        // The negative button keeps the login dialog open and sends nothing; the positive button
        // closes it and answers code 1 with msg cmd_OnBackPressed.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(dialog.isShowing());
        assertNull(answers.poll());

        dialog.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("facebook 1 cmd_OnBackPressed ", answers.poll());
    }

    @Test
    public void aPageErrorClosesTheDialogWithNetworkError() {
        Dialog dialog = openFacebookDialog();
        WebView webView = SignInBrowser.facebookWebView();
        // Calls the WebViewClient as a real WebView would on a failed load; the dialog closes and
        // answers -1 with "Network error.".
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "http://x");
        assertFalse(dialog.isShowing());
        assertEquals("facebook -1 Network error. ", answers.poll());
    }

    @Test
    public void aDeniedPermissionOrAFailedProfileFetchAnswersAndStopsTheProgress() throws Exception {
        openFacebookDialog();
        Dialog progress = ShadowDialog.getLatestDialog();
        WebView webView = SignInBrowser.facebookWebView();
        // A callback URL carrying an OAuth error is expected to answer code 1 with the error value
        // as msg and to stop the progress dialog.
        shadowOf(webView).getWebViewClient().onPageStarted(webView,
                LemonGameAdstrack.callbackurl_fb + "?error=access_denied&error_reason=user_denied", null);
        assertEquals("facebook 1 access_denied ", answers.poll(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());

        server.signIn("fb-8", "Bo");
        // Points the profile fetch at a path that fails, so the sign-in answers -2 and still stops
        // the progress dialog.
        LemonGameHttpConstant.fb_user = server.url() + "/gone";
        openFacebookDialog();
        progress = ShadowDialog.getLatestDialog();
        SignInBrowser.followRedirect(SignInBrowser.facebookWebView());
        String answer = answers.poll(10, TimeUnit.SECONDS);
        assertTrue(answer, answer != null && answer.startsWith("facebook -2 "));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
    }

    @Test
    public void anSslErrorCancelsTheLoadAndSaysWhy() {
        openFacebookDialog();
        WebView webView = SignInBrowser.facebookWebView();
        boolean[] cancelled = {false};
        // Records whether the client cancels the load rather than proceeding; the alert's message
        // is expected to name the expired-certificate reason.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        SslCertificate certificate = new SslCertificate("CN=a", "CN=b", "2026-01-01", "2026-02-01");
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_EXPIRED, certificate, "https://x"));
        assertTrue(cancelled[0]);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SSL Certificate Error", shadowOf(alert).getTitle());
        assertEquals("The certificate has expired.", shadowOf(alert).getMessage());
    }
}
