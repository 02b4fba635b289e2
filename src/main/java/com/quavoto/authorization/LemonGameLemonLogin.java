/*
 * Saves a logged-in account into both tables of LemonGame.db, so LemonGame.init must have run
 * first.
 */
package com.quavoto.authorization;

import android.content.Context;

import com.lemongame.android.LemonGame;

public class LemonGameLemonLogin {

    // 保存账号: 账号表没有该用户时插入, 有则修改; 最后登录的账号同样处理
    public static void Datastorage(Context context, String type, String userId, String username,
                                   String account, String token) {
        // A new user id is inserted and a known one updated in place, so registering the same id
        // twice leaves one row. The token goes into the pwd column.
        if (LemonGame.db.isHaveLemonColumn(userId)) {
            LemonGame.db.insert_lemonaccount_pwd(type, username, account, token, userId);
        } else {
            LemonGame.db.updateLemonData(type, username, account, token, userId);
        }
        // Insert only when the table is empty, otherwise overwrite, which keeps lemonaccountTwice
        // at one row.
        if (LemonGame.db.select_lemonaccountTwice().getCount() == 0) {
            LemonGame.db.insert_lemonaccount_pwdTwice(type, username, account, token, userId);
        } else {
            LemonGame.db.updateLemonDataTwice(type, username, account, token, userId);
        }
    }
}
