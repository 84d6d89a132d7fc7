/*
 * Opens a LoginDialog for the stored activity when run; PaySdk.login posts it to the UI thread,
 * and the dialog's result returns through LoginCallback to the stored callback.
 */
package com.brareza.gp;

import android.app.Activity;

import com.brareza.gp.account.LoginDialog;
import com.brareza.gp.callback.StringCallback;

class LoginRunnable implements Runnable{
    final Activity activity;
    final StringCallback callback;
    LoginRunnable(PaySdk paySdk,Activity pActivity, StringCallback pCallback) {
        activity = pActivity;
        callback = pCallback;
    }
    @Override
    public void run() {
        new LoginDialog(activity, new LoginCallback(this));

    }
}
