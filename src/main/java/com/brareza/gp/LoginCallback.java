/*
 * Receives the account string from the login dialog, logs it and passes it unchanged to the
 * StringCallback held by the LoginRunnable that created it.
 */
package com.brareza.gp;

import com.brareza.gp.callback.TextCallback;
import com.brareza.gp.common.SdkLog;

class LoginCallback implements TextCallback {
    final LoginRunnable runnable;

    LoginCallback(LoginRunnable pLoginRunnable) {
        runnable = pLoginRunnable;
    }

    @Override
    public void onResult(String account) {
        SdkLog.logDebug("sdk登录的用户ID=" + account);
        runnable.callback.onResult(account);
    }
}
