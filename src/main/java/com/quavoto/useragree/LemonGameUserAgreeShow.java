/*
 * A static switch, true by default, that a game can change at run time.
 */
package com.quavoto.useragree;

public class LemonGameUserAgreeShow {
    // 登录后是否显示用户协议
    public static boolean useragree_showin_loginafter = true;
}
