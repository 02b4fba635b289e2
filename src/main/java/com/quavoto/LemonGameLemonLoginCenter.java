/*
 * Starts Facebook login by storing the listener in a static field and showing the authorization
 * dialog, which, as the tests show, reports the result to that listener.
 */
package com.quavoto;

import android.app.Activity;
import android.widget.PopupWindow;

import com.lemongame.android.LemonGame;
import com.quavoto.authorization.LemonGameLemonFaceBookHttpAuthorizationObject;

public class LemonGameLemonLoginCenter {

    public static LemonGame.ILemonLoginCenterListener ilemonLoginCenterListener;
    public static PopupWindow popup;

    // facebook登录, 在主线程调用
    public static void facebookLogin(Activity activity, LemonGame.ILemonLoginCenterListener listener) {
        // Only the latest listener is kept; a second call replaces the first.
        ilemonLoginCenterListener = listener;
        new LemonGameLemonFaceBookHttpAuthorizationObject(activity, listener).show();
    }
}
