/*
 * Holds one static Dialog reference for the login code; nothing here creates or shows it.
 */
package com.quavoto;

import android.app.Dialog;

public class LemonGameLemonLoginCenterTwice {
    public static Dialog dialog;
}
