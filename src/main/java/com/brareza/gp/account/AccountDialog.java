/*
 * Builds one full-screen, untitled dialog from the init_down layout, fills in its message and two
 * button texts, and wires the buttons according to whether the update is forced. The two public
 * methods only choose that flag. Each call replaces the dialog field with a new Dialog, so the
 * field always refers to the latest one built.
 */
package com.brareza.gp.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brareza.gp.IdRes;
import com.brareza.gp.LayoutRes;
import com.brareza.gp.StyleRes;
import com.brareza.gp.common.UgameSdk;

/**
 * The update dialogs of checkUpdate. OK opens the store page. Cancel on the forced update closes
 * the game's activity; on the notice it closes only the dialog.
 */
public class AccountDialog {
    public Dialog dialog;
    public Activity activity;

    public AccountDialog(Activity activity) {
        this.activity = activity;
    }

    public void showUpdateDialog(String msg, String btnOk, String cancelBtn, String packName) {
        showDialog(msg, btnOk, cancelBtn, packName, true);
    }

    public void showUpdateNotice(String msg, String btnOk, String cancelBtn, String packName) {
        showDialog(msg, btnOk, cancelBtn, packName, false);
    }

    private void showDialog(String msg, String btnOk, String cancelBtn, final String packName, final boolean forced) {
        this.dialog = new Dialog(activity, StyleRes.Dialog_Fullscreen);
        this.dialog.getWindow().getAttributes().windowAnimations = StyleRes.dialogAnim;
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must come before setContentView, because Android refuses window features once content
        // has been set.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(LayoutRes.init_down);
        TextView message = this.dialog.findViewById(IdRes.message);
        TextView cancelButton = this.dialog.findViewById(IdRes.btn_cancel);
        TextView okButton = this.dialog.findViewById(IdRes.btn_ok);
        message.setText(msg);
        okButton.setText(btnOk);
        cancelButton.setText(cancelBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced dialog stays up after OK, so a player who comes back from the store
                // still faces it; a notice is dismissed before the store opens.
                if (!forced) {
                    dialog.dismiss();
                }
                UgameSdk.getInstance().openMarket(activity, packName);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel always closes the dialog; on a forced update it also ends the game's
                // activity, as the forced-update test checks with isFinishing.
                dialog.dismiss();
                if (forced) {
                    activity.finish();
                }
            }
        });
        // The back key and outside taps cannot close it, so only the two buttons end it.
        this.dialog.setCancelable(false);
        // Nothing is shown on an activity that is already finishing; the dialog is built but never
        // appears.
        if (!activity.isFinishing()) {
            this.dialog.show();
        }
    }
}
